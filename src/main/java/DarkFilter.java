/*
 * Halves each colour channel with one shift and mask while keeping the alpha byte.
 */
import java.awt.image.RGBImageFilter;

/*****
 選択カード用フィルタ　各画素の色を半分の明るさにする（透明度はそのまま）
 *****/

class DarkFilter extends RGBImageFilter {

	public DarkFilter() {
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		return (rgb & 0xff000000) | ((rgb >> 1) & 0x007f7f7f);
	}
}
