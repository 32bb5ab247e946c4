/*
 * Wraps one image directory as a token set: the constructor scans its file names once, and the
 * getters build image paths under the directory name. If the path is not a directory, the
 * constructor returns early and leaves name null.
 */
package Daltatra;

import java.io.File;

public class TokenSet {

    public String name;
    public boolean hasRevertedImages;
    public String boardimage;

    public TokenSet(File f) {
        if (!f.isDirectory()) {
            System.err.println("f is no directory!");
            return;
        }

        String[] images = f.list();
        hasRevertedImages = false;
        for (int i = 0; i < images.length; i++) {
            if (images[i].contains("-")) {
                hasRevertedImages = true;
            }
            if (images[i].contains("board")) {
                boardimage = "board";
            }
        }

        name = f.getName();
    }

    /**
     * With hyphenated files, the signed piece value is kept, so -8 gives "name/-8"; otherwise it
     * gives "name/8".
     */
    public String getImageName(int piece) {
        if (!hasRevertedImages) {
            return name + "/" + Math.abs(piece);
        } else {
            return name + "/" + piece;
        }
    }

    public String getBoardImageName() {
        // With no file containing "board", the plain path "board" is returned without the
        // directory prefix.
        if (boardimage == null) {
            return "board";
        } else {
            return name + "/" + boardimage;
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
