/*
 * Tests Move and Board directly, without the window. Each case writes codes into the array that
 * getBoard returns: a positive code belongs to player 1, a negative one to player 2, and rows 9
 * and 10 are the hands of players 1 and 2.
 */
package Daltatra;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The moves, drops, promotions, captures and mates of Move and Board. Player 1 moves down (+x). */
public class RulesTest {

    /**
     * Clears every row of a fresh Board, hand rows included, by writing into the arrays that
     * getBoard returns; the tests rely on such writes changing the board.
     */
    static Board empty() {
        Board b = new Board();
        for (int[] row : b.getBoard()) {
            Arrays.fill(row, 0);
        }
        return b;
    }

    static boolean legal(Board b, int player, int x, int y, int toX, int toY) {
        return new Move(x, y, toX, toY, b, player).isLegalOnBoardByPlayer();
    }

    @Test
    public void eachPieceMovesByItsPattern() {
        // {piece on (4,4), target x, target y, 1 if legal}
        int[][] cases = {
            {1, 5, 5, 1}, {1, 6, 4, 0},
            {2, 4, 0, 1}, {2, 0, 4, 1}, {2, 5, 5, 0},
            {3, 7, 7, 1}, {3, 4, 5, 0},
            {4, 5, 3, 1}, {4, 4, 5, 1}, {4, 3, 4, 1}, {4, 3, 3, 0},
            {5, 5, 4, 1}, {5, 3, 3, 1}, {5, 4, 5, 0}, {5, 3, 4, 0},
            {6, 6, 5, 1}, {6, 6, 4, 0}, {6, 2, 5, 0},
            {7, 8, 4, 1}, {7, 3, 4, 0}, {7, 4, 5, 0},
            {8, 5, 4, 1}, {8, 6, 4, 0}, {8, 3, 4, 0},
            {9, 5, 5, 1}, {9, 4, 8, 1}, {9, 6, 6, 0},
            {10, 4, 5, 1}, {10, 1, 1, 1}, {10, 4, 6, 0},
            {14, 3, 4, 1}, {14, 3, 3, 0},
            {-8, 3, 4, 1}, {-8, 5, 4, 0},
        };
        // Each case gets its own empty board with one piece on (4,4), moved by the player of its
        // sign; for {1, 6, 4, 0}, piece 1 may not go two rows down to (6,4). A failing case is
        // printed in the message.
        for (int[] c : cases) {
            Board b = empty();
            b.getBoard()[4][4] = c[0];
            assertEquals(Arrays.toString(c), c[3] == 1, legal(b, Integer.signum(c[0]), 4, 4, c[1], c[2]));
        }
    }

    @Test
    public void piecesInTheWayBlockAndOwnPiecesCannotBeTaken() {
        Board b = empty();
        int[][] s = b.getBoard();
        // Piece 2 slides along lines: its own piece on (4,6) stops it at (4,6) and beyond, and the
        // enemy on (2,4) can be taken but not passed.
        s[4][4] = 2;
        s[4][6] = 8;
        s[2][4] = -8;
        assertFalse(legal(b, 1, 4, 4, 4, 6));
        assertFalse(legal(b, 1, 4, 4, 4, 7));
        assertTrue(legal(b, 1, 4, 4, 2, 4));
        assertFalse(legal(b, 1, 4, 4, 1, 4));
        assertFalse(legal(b, -1, 4, 4, 4, 0));

        s[4][4] = 3;
        s[6][6] = -8;
        assertTrue(legal(b, 1, 4, 4, 6, 6));
        assertFalse(legal(b, 1, 4, 4, 7, 7));

        // Piece 6 reaches (6,5) though (5,4) and (5,5) are both occupied, so nothing in between
        // blocks it.
        s[4][4] = 6;
        s[5][4] = 8;
        s[5][5] = -8;
        assertTrue(legal(b, 1, 4, 4, 6, 5));
    }

    @Test
    public void dropsFollowTheirRules() {
        Board b = empty();
        int[][] s = b.getBoard();
        s[9][0] = 8;
        s[9][1] = 7;
        s[9][2] = 6;
        s[9][3] = 4;
        s[2][3] = 8;
        s[5][5] = -8;
        s[10][0] = -8;
        assertTrue(legal(b, 1, 9, 3, 4, 4));
        assertFalse(legal(b, 1, 9, 3, 5, 5));
        // Piece 8 cannot drop in column 3, which holds player 1's own 8 at (2,3), but may drop in
        // column 5, where only an enemy 8 stands.
        assertFalse(legal(b, 1, 9, 0, 4, 3));
        assertTrue(legal(b, 1, 9, 0, 4, 5));
        // Player 1 moves toward row 8: pieces 8 and 7 cannot drop on row 8, and piece 6 cannot
        // drop on row 7 either; player 2's 8 cannot drop on row 0.
        assertFalse(legal(b, 1, 9, 0, 8, 0));
        assertTrue(legal(b, 1, 9, 0, 7, 0));
        assertFalse(legal(b, 1, 9, 1, 8, 1));
        assertTrue(legal(b, 1, 9, 1, 7, 1));
        assertFalse(legal(b, 1, 9, 2, 7, 2));
        assertTrue(legal(b, 1, 9, 2, 6, 2));
        assertFalse(legal(b, -1, 10, 0, 0, 0));
        assertTrue(legal(b, -1, 10, 0, 1, 0));
        // Not from the other side's hand.
        assertFalse(legal(b, -1, 9, 3, 4, 4));
    }

    @Test
    public void piecesPromoteEnteringOrLeavingTheZoneButNotOnADrop() {
        Board b = empty();
        int[][] s = b.getBoard();
        s[5][4] = 5;
        s[6][0] = 5;
        s[4][8] = 5;
        s[5][2] = 4;
        s[3][6] = -8;
        s[9][0] = 8;
        // Moves into or out of row 6 promote; staying outside it, passing false, moving piece 4 or
        // dropping into row 6 do not.
        assertTrue(new Move(5, 4, 6, 4, b, 1).makesThePiecePromote());
        assertTrue(new Move(6, 0, 5, 1, b, 1).makesThePiecePromote());
        assertFalse(new Move(4, 8, 5, 8, b, 1).makesThePiecePromote());
        assertFalse(new Move(5, 4, 6, 4, b, 1, false).makesThePiecePromote());
        assertFalse(new Move(5, 2, 6, 2, b, 1).makesThePiecePromote());
        assertTrue(new Move(3, 6, 2, 6, b, -1).makesThePiecePromote());
        assertFalse(new Move(9, 0, 7, 0, b, 1).makesThePiecePromote());

        // Once applied, the promotion turns 5 into 11 and player 2's -8 into -14, while the drop
        // empties its hand slot.
        b.doMove(new Move(5, 4, 6, 4, b.clone(), 1));
        assertEquals(11, s[6][4]);
        b.doMove(new Move(3, 6, 2, 6, b.clone(), -1));
        assertEquals(-14, s[2][6]);
        b.doMove(new Move(9, 0, 7, 0, b.clone(), 1));
        assertEquals(8, s[7][0]);
        assertEquals(0, s[9][0]);
    }

    @Test
    public void aCaptureGoesToTheCaptorsHandUnpromoted() {
        Board b = empty();
        int[][] s = b.getBoard();
        s[4][4] = 2;
        s[4][7] = -14;
        s[5][0] = -8;
        s[4][0] = 9;
        // A captured -14 joins player 1's hand as 8, and a captured 9 joins player 2's hand as -2;
        // getSidePieceNumber reports that slot's code without its sign.
        b.doMove(new Move(4, 4, 4, 7, b.clone(), 1));
        assertEquals(8, s[9][0]);
        assertEquals(1, b.getColorOf(9, 0));
        b.doMove(new Move(5, 0, 4, 0, b.clone(), -1));
        assertEquals(-2, s[10][0]);
        assertEquals(2, b.getSidePieceNumber(-1, 0));
    }

    @Test
    public void legalMovesLeaveTheOwnKingSafe() {
        Board b = empty();
        int[][] s = b.getBoard();
        s[0][4] = 1;
        s[1][4] = 4;
        s[5][4] = -2;
        boolean goldForward = false;
        // With player 1's king on (0,4) and an enemy 2 on (5,4), the piece on (1,4) shields the
        // king, so every listed move of it stays in column 4.
        for (Move m : b.getAllPossibleLegalMoves(1)) {
            if (m.originalx == 1 && m.originaly == 4) {
                assertEquals(m.toString(), 4, m.finaly);
                goldForward |= m.finalx == 2;
            }
        }
        assertTrue(goldForward);
        // The single-move check still accepts the sideways move that the full list leaves out.
        assertTrue(new Move(1, 4, 1, 3, b, 1).isLegalOnBoardByPlayer());
    }

    @Test
    public void aViewThatNeedsNoTurnIsACopyThatKeepsTheTurnedFlag() {
        Board b = new Board();
        Board view = b.getBoardFromViewOfPlayer(1);
        // A move on the view leaves the original's (2,0) at 8, so the view is a copy.
        view.doMove(new Move(2, 0, 3, 0, view.clone(), 1));
        assertEquals(8, b.getPieceAt(2, 0));
        assertTrue(b.getBoardFromViewOfPlayer(-1).getBoardFromViewOfPlayer(-1).hasBeenTurned());
    }

    @Test
    public void mateIsWhenNoLegalMoveIsLeft() {
        Board b = empty();
        int[][] s = b.getBoard();
        s[8][4] = -1;
        s[7][4] = 4;
        s[5][4] = 7;
        s[0][0] = 1;
        // Player 2's king on (8,4) faces the 4 on (7,4), which the 7 on (5,4) covers along column
        // 4.
        assertTrue(b.isMate(-1));
        // Without the lance the king takes the gold.
        s[5][4] = 0;
        assertFalse(b.isMate(-1));
        assertFalse(new Board().isMate(1));
    }
}
