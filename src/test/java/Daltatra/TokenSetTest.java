/*
 * Tests how TokenSet names the images in a folder of PNG files, and which folders under images/
 * Daltatra_2.detectImages takes as token sets. A helper builds a throwaway folder called set that
 * holds empty files with the given names.
 */
package Daltatra;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The token sets found under images/ and the image names they give. */
public class TokenSetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    TokenSet tokenSet(String... files) throws Exception {
        File set = folder.newFolder("set");
        for (String file : files) {
            new File(set, file).createNewFile();
        }
        return new TokenSet(set);
    }

    @Test
    public void bothSidesShareTheImagesWithoutRevertedOnes() throws Exception {
        TokenSet set = tokenSet("1.png", "8.png");
        assertEquals("set/8", set.getImageName(8));
        // With no -8.png file, piece -8 falls back to the image of 8.
        assertEquals("set/8", set.getImageName(-8));
        // With no board.png, the set gives the bare name board instead of set/board.
        assertEquals("board", set.getBoardImageName());
    }

    @Test
    public void sideMinusOneHasItsOwnRevertedImages() throws Exception {
        TokenSet set = tokenSet("8.png", "-8.png", "board.png");
        assertEquals("set/8", set.getImageName(8));
        assertEquals("set/-8", set.getImageName(-8));
        assertEquals("set/board", set.getBoardImageName());
    }

    @Test
    public void everyNonEmptyFolderButCvsIsATokenSet() throws Exception {
        File cvs = new File("images/CVS");
        File empty = new File("images/empty");
        File entries = new File(cvs, "Entries");
        try {
            cvs.mkdir();
            entries.createNewFile();
            empty.mkdir();
            Daltatra_2.detectImages();
            // The result must list only plain: CVS is skipped though it holds a file, and the
            // empty folder is skipped too.
            assertEquals("[plain]", Daltatra_2.Tokens.toString());
        } finally {
            entries.delete();
            cvs.delete();
            empty.delete();
        }
    }
}
