package MivaLin;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import Daltatra.Board;
import Daltatra.Move;

/** How MivaLin values moves and positions, on set boards. Player 1 moves down (+x). */
public class MivaLinTest {

    /** A board with only the pieces {x, y, piece}. */
    static Board board(int[]... pieces) {
        Board b = new Board();
        for (int[] row : b.getBoard()) {
            Arrays.fill(row, 0);
        }
        for (int[] p : pieces) {
            b.getBoard()[p[0]][p[1]] = p[2];
        }
        return b;
    }

    @Test
    public void aPieceLeftWhereTheEnemyTakesItIsASacrifice() {
        Board b = board(new int[] {0, 0, 1}, new int[] {2, 4, 2}, new int[] {5, 4, -8}, new int[] {8, 8, -1});
        assertTrue(new ValuedMove(new Move(2, 4, 4, 4, b, 1), 1).isSacrifice());
        assertFalse(new ValuedMove(new Move(2, 4, 3, 4, b, 1), 1).isSacrifice());
    }

    @Test
    public void aMoveThatLeavesNoReplyScoresBelowZero() {
        // The only answer takes player 1's only piece, and player 1 has no move left.
        ValuedMove move = new ValuedMove(new Move(3, 4, 4, 4, board(new int[] {3, 4, 8}, new int[] {5, 4, -8}), 1), 1);
        move.analyseMoveDeeper(1000);
        assertTrue(move.score < 0);
    }

    @Test
    public void theInfluenceOfPlayer2CountsWhatPlayer1DoesNotDominate() {
        // Player 1 has no piece, so every square counts, worth its y.
        ValuedBoard b = new ValuedBoard(board(new int[] {8, 4, -1}), 1);
        assertEquals(9 * 36, b.getBoardInfluenceScore(-1), 0);
    }

    @Test
    public void movesAndBoardsSortBestFirst() {
        ArrayList<ValuedMove> moves = new ArrayList<ValuedMove>();
        ArrayList<ValuedBoard> boards = new ArrayList<ValuedBoard>();
        for (float score : new float[] {0.5f, Float.NEGATIVE_INFINITY, 0.9f}) {
            ValuedMove m = new ValuedMove(0, 0, 0, 0, null, 1, false);
            m.score = score;
            moves.add(m);
            ValuedBoard b = new ValuedBoard(new Board(), 1);
            b.score = score;
            boards.add(b);
        }
        Collections.sort(moves);
        Collections.sort(boards);
        for (int i = 0; i < 3; i++) {
            float expected = new float[] {0.9f, 0.5f, Float.NEGATIVE_INFINITY}[i];
            assertEquals(expected, moves.get(i).score, 0);
            assertEquals(expected, boards.get(i).score, 0);
        }
    }
}
