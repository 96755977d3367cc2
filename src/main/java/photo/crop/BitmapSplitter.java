/*
 * Cuts a bitmap into a grid of equal tiles, optionally separated by gutters of xGrid/yGrid pixels;
 * split and the 3x3 variants all go through splitWithGrid, which returns the tiles row by row,
 * left to right.
 */
package photo.crop;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class BitmapSplitter {
    public static List<Bitmap> split(Bitmap originBitmap, int xPiece, int yPiece) {
        return splitWithGrid(originBitmap, xPiece, yPiece, 0, 0);
    }

	public static List<Bitmap> splitWithGrid(Bitmap originBitmap, int xPiece, int yPiece, int xGrid, int yGrid) {
        List<Bitmap> pieces = new ArrayList<Bitmap>(xPiece * yPiece);
        int width = originBitmap.getWidth();
        int height = originBitmap.getHeight();
        //divide the height and divide the width
        int pieceWidth = (width - (xPiece - 1) * xGrid) / xPiece;
        int pieceHeight = (height - (yPiece - 1) * yGrid) / yPiece;
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                pieces.add(Bitmap.createBitmap(originBitmap, (pieceWidth + xGrid) * j, (pieceHeight + yGrid) * i, pieceWidth, pieceHeight));
            }
        }

        return pieces;
    }

    public static List<Bitmap> split3x3(Bitmap originBitmap) {
        return splitWithGrid(originBitmap, 3, 3, 0, 0);
    }

    public static List<Bitmap> split3x3WithGrid(Bitmap originBitmap, int gridWidth) {
        return splitWithGrid(originBitmap, 3, 3, gridWidth, gridWidth);
    }
}
