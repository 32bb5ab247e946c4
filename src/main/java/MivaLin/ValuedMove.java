/*
 * Adds scores to a Move for a search. The (Move,int) constructor plays the move on a ValuedBoard
 * built from a clone of its board. fastValueMove scores that position as the mover's positional
 * analysis minus the opponent's, plus a capture bonus, and evaluateBetter adjusts fastscore and
 * folds influence, sacrifice and mate checks into score. It must run after fastValueMove, or
 * fastscore stays negative infinity. analyseMoveDeeper replaces score with an average over the
 * opponent's strongest replies. compareTo sorts by descending score; the seven-argument
 * constructor leaves nboard null and iamplayer 0.
 */
package MivaLin;

import Daltatra.Board;
import Daltatra.Daltatra_2;
import Daltatra.Move;

import java.util.ArrayList;
import java.util.Collections;

public class ValuedMove extends Move implements Comparable
{
    /**
     * Negative infinity until evaluated, so unscored moves sort last.
     */
    public float fastscore = Float.NEGATIVE_INFINITY; //The move score is fast evaluated because of performance
    public float score = Float.NEGATIVE_INFINITY;
    
    //DETAILED DATA
    float forepost=0, myfastscore=0, opponentfastscore=0, tension = 0, aggression = 0, defense = 0, sacrificescore=0;
    int unexpectedness = 0, iamplayer = 0;
    public boolean issacrifice, hasbeenfastevaluated, hasbeenslowevaluated,forbiddenmove = false;
    /**
     * Number of the opponent's top replies explored in analyseMoveDeeper.
     */
    public final int NUMBEROFBRANCHES=4;
    
    int status=MivaLin_2.NORMAL;
        
    /**
     * Position after this move, set only by the (Move,int) constructor.
     */
    ValuedBoard nboard;

    ValuedMove(int originalx, int originaly, int finalx, int finaly, Board board, int player, boolean promoteIfPossible) 
    {
        super(originalx, originaly, finalx, finaly, board, player, promoteIfPossible);
    }
    
    ValuedMove(Move m, int status)
    {
        this(m.originalx, m.originaly, m.finalx, m.finaly, m.board, m.player, m.promoteIfPossible);
        
        this.iamplayer = m.player;
        // Played on a clone, so the source move's board keeps the position before the move.
        this.nboard = new ValuedBoard(board.clone(),status);
        nboard.doMove(this);
        this.status=status;
    }
    
    public boolean isSacrifice()
    {
        return nboard.isASacrifice(this);
    }
    
    public void fastValueMove()
    {
        this.myfastscore = evaluateBoardForPlayer(nboard, iamplayer);
        this.opponentfastscore = evaluateBoardForPlayer(nboard, -iamplayer);
        // Example: my analysis 30, opponent's 12 gives 18. A capture, read from the board before
        // the move, adds 4.5 times the captured piece's importance.
        fastscore = myfastscore - opponentfastscore;
        
        //FIRST TAKE PIECES
        if (board.getPieceAt(finalx, finaly) != 0)
            fastscore+=4.5F*nboard.importance(board.getPieceAt(finalx, finaly));

        score = fastscore;
    }
    
    public float evaluateBetter()
    {
        
        //BENEFICIAL POSITION
        float myp = nboard.getBoardInfluenceScore(this.player), otherp = nboard.getBoardInfluenceScore(-player);
        // Tension is only shown in toString and does not enter the score.
        this.tension = myp*myp+otherp*otherp;
        this.aggression = myp;
        this.defense = (1000-otherp)/2;
        
        if (isDropMove())
            unexpectedness++;
        // A sacrifice divides fastscore by 1000, scales aggression by 1.2, cuts defense to a tenth
        // and adds one unexpectedness.
        if (isSacrifice())
        {
            fastscore/=1000;
            aggression*=1.2F;
            defense/=10;
            unexpectedness++;
        }
        
        sacrificescore = nboard.getSacrificeScore(player);
        
        if (isSacrifice())
        {
            sacrificescore-=1000;
        }
        else
        {
            // Checked only for non-sacrifices: mating the opponent returns positive infinity at
            // once, skipping forepost and the final formula.
            if (nboard.isMating(-player))
            {
                score = Float.POSITIVE_INFINITY;
                System.out.println("MATE");
                return score;
            }
            // The single & always evaluates isSurroundingKing, even when status is not KINGFOCUS.
            if (status == MivaLin_2.KINGFOCUS & nboard.isSurroundingKing(-player))
            {
                fastscore+=1000;
                System.out.println("SURROUNDED");
            }
        }
        
        this.forepost=nboard.forepostscore;
        // Example: fastscore 18, sacrificescore 2, unexpectedness 1, defense 400, aggression 100,
        // forepost 50 gives 18+12-1+(1200+200+100)/100 = 44.
        this.score = this.fastscore + 6*this.sacrificescore - this.unexpectedness + (3*defense + 2*aggression + 2*forepost)/100;
         return score;
    }
    
    public void analyseMoveDeeper(long stoptime)
    {
        // stoptime arrives as a duration in milliseconds and becomes an absolute deadline here.
        // All replies are evaluated and sorted before the deadline is checked.
        stoptime += System.currentTimeMillis();
        //ANALYSING 2 MOVES DEEP
        if (nboard == null)
        {
            System.err.println("Problem with da nboard (JonasAI.ValuedMove)");
            return;
        }
        ArrayList<Move> moveslist = nboard.getAllPossibleLegalMoves(-iamplayer);
        ArrayList<ValuedMove> valuedmoveslist = new ArrayList<ValuedMove>();
         
            for (int i = 0; i < moveslist.size(); i++)
            {
                ValuedMove move = new ValuedMove(moveslist.get(i),status);
                move.fastValueMove();
                move.evaluateBetter();
                valuedmoveslist.add(move);
            }
            // Replies are scored from the opponent's side, so the descending sort puts the
            // opponent's strongest replies first.
            Collections.sort(valuedmoveslist);
        
        //this evaluation should be correct, unless it's a threat of a mate
        float averagescore = score;
        
        //iterate through the best-of-his-moves
        
        for (int i = 0; i < NUMBEROFBRANCHES && i < valuedmoveslist.size() && stoptime >= System.currentTimeMillis(); i++)
        {
            Board nnboard = nboard.clone();
            nnboard.doMove(valuedmoveslist.get(i));
            ArrayList<Move> mynextmoves = nnboard.getAllPossibleLegalMoves(iamplayer);
            
            float maxscore = Float.NEGATIVE_INFINITY;
            
            for (int j = 0; j < mynextmoves.size(); j++)
            {
                ValuedMove vmove = new ValuedMove(mynextmoves.get(j),status);
                vmove.fastValueMove();
                vmove.evaluateBetter();
                if (vmove.score > maxscore)
                    maxscore = vmove.score;
            }
            
            // Running mean of the mover's best follow-up per reply: maxima 10, 20, 60 give 10, 15,
            // then 30. A reply leaving the mover no move yields negative infinity, and with no
            // reply explored score is unchanged.
            if (i == 0)
                averagescore = maxscore;
            else
                averagescore = (averagescore*i+maxscore)/(i+1);
        }
        
        score=averagescore;
        return;
    }
    
    public boolean hasImminentThreat(Board nboard, int player)
    {
        // Only the opponent's board moves are scanned; drops are not considered, and the parameter
        // shadows the nboard field.
        ArrayList<Move> list = nboard.getAllPossibleMovesOnBoardOnly(-player);
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).takesTheKing())
                return true;
        }
        return false;
    }
    
    public float evaluateBoardForPlayer(Board board, int player)
    {
        return (new ValuedBoard(board,status).positionalAnalysis(player));
    }
    
    
    @Override
    public int compareTo(Object other)
    {
        // Descending score order: the best move first.
        return Float.compare(((ValuedMove)other).score, this.score);
    }
    
    public String toString()
    {
        return super.toString()+"\t"+fastscore+"->"+score+"\t|A:"+aggression+"|D:"+defense+"|T:"+tension+"|FP:"+forepost+"|U:"+unexpectedness+"|SS:"+sacrificescore+"|Sa:"+isSacrifice();
    }
    
    public boolean isLegalCoverMove()
    {
        // Origins may be board squares or hand slots 0..37 and targets must be on the board, but
        // any hand origin is rejected below.
        int dx = finalx - originalx, dy = finaly - originaly;
        if (originalx < 0 || originalx > 10)
            return false;
        if (originalx < 9 && (originaly < 0 || originaly > 8))
            return false;
        if (originalx >= 9 && (originaly < 0 || originaly > 37))
            return false;
        if (finalx < 0 || finalx > 8)
            return false;
        if (finaly < 0 || finaly > 8)
            return false;
        
        if (board.getPieceAt(originalx,originaly) == 0)
            return false;
        else if (board.getColorOf(originalx,originaly) != this.player)
            return false;
        if (originalx==finalx&&originaly==finaly)
            return false; //did not move the piece
        
        if (originalx > 8) //on one of the side boards
            return false;
        
        switch(board.getPieceAt(originalx,originaly))
        {
            case Daltatra_2.KING:
                if ((dx == 1 ||dx == -1 || dx == 0) && (dy == 1||dy == -1 || dy == 0)) //moved one square
                    return true;
                return false;
                
            case Daltatra_2.ROOK:
                if ((dy == 0 || dx == 0) && checkPath(board)) //moved horizontally or vertically, and we can check if there's a path
                    return true;
                else
                    return false;
            case Daltatra_2.BISHOP:
                if ((dy == dx || dy == -dx) && checkPath(board)) //moved diagonally, and we can check if there's a path
                    return true;
                else
                    return false;
            case Daltatra_2.GOLD_GENERAL:
            case Daltatra_2.PROMOTED_SILVER:
            case Daltatra_2.PROMOTED_KNIGHT:
            case Daltatra_2.PROMOTED_LANCE:
            case Daltatra_2.PROMOTED_PAWN:
                // Gold-like pieces move forward, diagonally forward or sideways, or straight back;
                // for player -1, dx=+1 with dy=0 is the straight-back step.
                if ((dx * player >= 0 && dx * player <= 1 && Math.abs(dy) <= 1)||(dx * player == -1 && dy == 0)) //moved one square, only backwards tangentionally
                    return true;
                else
                    return false;
            case Daltatra_2.SILVER_GENERAL:
                // Silver: any of the three forward squares, or diagonally back.
                if ((dx * player == 1 && Math.abs(dy) <= 1)||(dx * player == -1 && Math.abs(dy) == 1))
                    return true;
                else
                    return false;
            case Daltatra_2.KNIGHT:
                //should look like an L
                if ((dy == 1 || dy == -1) && dx*player == 2) //moved as an L
                    return true;
                else
                    return false;

            // Sliding pieces also need checkPath(board) to accept the path; the lance moves
            // forward only along its column.
            case Daltatra_2.LANCE:
                if (dy == 0 &&dx * player > 0 && checkPath(board)) //can only move forward, if there's a path and not sideways
                    return true;
                else
                    return false;

            case Daltatra_2.PAWN:
                if (dy == 0 &&dx * player == 1) //moved one place forward
                    return true;
                else
                    return false;
             
            case Daltatra_2.DRAGON:
                if (((dx == 1 || dx == -1 || dx == 0) && (dy == 1 || dy == -1 || dy == 0)) || ((dy == 0 || dx == 0) && checkPath(board))) //moved one place, or like a rook
                    return true;
                else
                    return false;
            case Daltatra_2.HORSE:
                if (((dy == dx || dy == -dx) && checkPath(board)) || ((dx == 1 || dx == -1 || dx == 0) && (dy == 1 || dy == -1 || dy == 0))) //moved like a bishop, or one place
                    return true;
                else
                    return false;

            default:
                System.out.println("no such piece!");
                System.err.println("Can't determine whether move is correct!");
                return false;
        }
    }

    public Move toMove()
    {
        // Only the four coordinates are passed on; scores, board and player are dropped.
        return new Move(originalx,originaly,finalx,finaly);
    }
}
