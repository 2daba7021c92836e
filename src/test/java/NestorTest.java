import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NestorTest {

	static nestor g;

	@BeforeAll
	static void open() throws Exception {
		g = (nestor) Drive.open("nestor");
		Drive.until(() -> g.mtnum == 2);
	}

	@AfterAll
	static void close() {
		Drive.close(g);
	}

	// every card once across the columns and the free cells
	static int[] deal() {
		int[] seen = new int[53];
		for (int i = 0; i < 8; ++i)
			for (int j = 1; j <= g.ba[0][i]; ++j)
				++seen[g.ba[j][i]];
		for (int t : g.te)
			++seen[t];
		return seen;
	}

	@Test
	void startsAndDealsAgain() {
		int[] once = new int[53];
		Arrays.fill(once, 1, 53, 1);
		assertEquals(Arrays.toString(once), Arrays.toString(deal()));
		int[][] before = new int[8][];
		for (int j = 0; j < 8; ++j)
			before[j] = g.ba[j].clone();
		Drive.press(g.trybt);
		assertEquals(Arrays.toString(once), Arrays.toString(deal()));
		assertFalse(Arrays.deepEquals(before, g.ba));
	}
}
