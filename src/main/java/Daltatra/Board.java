/*
 * Holds a shogi-style position in an 11-row int grid. Rows 0–8 are the 9x9 board, with positive
 * values for player 1 and negative ones for player -1, and rows 9 and 10 are 38-slot hands. Move
 * generation wraps each candidate square in a Move on its own clone of the board and keeps those
 * that Move.isLegalOnBoardByPlayer accepts. getAllPossibleLegalMoves then drops candidates after
 * which an opposing board move takes the king, and isMate counts what is left. doMove applies a
 * move, sending captured pieces to a hand. getBoardFromViewOfPlayer yields a rotated copy with
 * hands swapped and the turned flag flipped, and doMove mirrors incoming moves on such a board.
 */
package Daltatra;

import java.util.ArrayList;

public class Board
{
    //pieces:value
    //0:nothing
    //1:the king
    //2:the rook
    //3:the bishop
    //4:the gold general
    //5:the silver general
    //6:the knight
    //7:the lance
    //8:the pawn
    //9:the promoted rook (the dragon)
    //10:the promoted bishop (the horse)
    //11:the promoted silver general
    //12:the promoted knight
    //13:the promoted lance
    //14:the promoted pawn
    
    protected int board[][] = new int[11][9];
    
    //the two final rows consist of the hands
    
    //if the board has been turned (for the second player)
    private boolean hasbeenturned;
    
    /**
     * When not null, both getAllPossibleMoves and getAllPossibleLegalMoves return this list
     * directly instead of generating moves.
     */
    private ArrayList<Move> possiblemoves;
    
    public Board()
    {
        this(0);
    }
    
    public Board(int handicap)
    {
        // Hand rows get 38 slots while rows 0–8 keep 9. This must precede setupNewGame, which
        // clears each row by its own length.
        board[9] = new int[38];
        board[10] = new int[38];
        setupNewGame(handicap);
    }
    
    public Board clone()
    {
        Board newb = new Board();
        for (int i = 0; i < this.board.length; i++)
            for (int j = 0; j < this.board[i].length; j++)
                newb.board[i][j] = this.board[i][j];
        newb.hasbeenturned = this.hasbeenturned;
        return newb;
    }
    
    public Board getBoardFromViewOfPlayer(int player)
    {
        // == binds tighter than ^, so a plain copy is returned for player 1 on an unturned board
        // or for player -1 on a turned one; every other case is rotated.
        Board newb = new Board();
        
        // No turn is needed: a full copy that keeps the turned flag.
        if (player == 1 ^ hasbeenturned)
        {
            return this.clone();
        }
        
        // Each square (r,c) takes the piece from (8-r,8-c); for example i=10 fills (1,1) from
        // (7,7). The hand rows then swap so each hand follows its player.
        for (int i = 0; i < 81; i++)
        {
            newb.board[i/9][i%9] = this.board[8-i/9][8-i%9];
        }
        
        newb.board[9]=this.board[10].clone();
        newb.board[10]=this.board[9].clone();
        newb.hasbeenturned = !hasbeenturned;
        return newb;
    }
    
    /**
     * Returns whether the board was first turned.
     * @return if this nboard is turned
     */
    public boolean hasBeenTurned()
    {
        return hasbeenturned;
    }
    
    
    /**
     * The handicap value is ignored; the standard layout is always set up.
     */
    public void setupNewGame(int handicap)
    {
        setupNewGame();
    }
    
    public void setupNewGame()
    {
        for (int i = 0; i < 11; i++)
            for (int j = 0; j < board[i].length; j++)
                board[i][j] = 0;
        
        // Player 1 fills rows 0–2 and player -1 rows 6–8 with negated values. Rook and bishop swap
        // columns, so each camp is the other rotated 180 degrees, e.g. bishop (1,1) against (7,7).
        board[0][0]=Daltatra_2.LANCE;
        board[0][1]=Daltatra_2.KNIGHT;
        board[0][2]=Daltatra_2.SILVER_GENERAL;
        board[0][3]=Daltatra_2.GOLD_GENERAL;
        board[0][4]=Daltatra_2.KING;
        board[0][5]=Daltatra_2.GOLD_GENERAL;
        board[0][6]=Daltatra_2.SILVER_GENERAL;
        board[0][7]=Daltatra_2.KNIGHT;
        board[0][8]=Daltatra_2.LANCE;
        board[1][1]=Daltatra_2.BISHOP;
        board[1][7]=Daltatra_2.ROOK;
        for (int i = 0; i<9; i++)
            board[2][i] = Daltatra_2.PAWN;
        board[8][0]=-Daltatra_2.LANCE;
        board[8][1]=-Daltatra_2.KNIGHT;
        board[8][2]=-Daltatra_2.SILVER_GENERAL;
        board[8][3]=-Daltatra_2.GOLD_GENERAL;
        board[8][4]=-Daltatra_2.KING;
        board[8][5]=-Daltatra_2.GOLD_GENERAL;
        board[8][6]=-Daltatra_2.SILVER_GENERAL;
        board[8][7]=-Daltatra_2.KNIGHT;
        board[8][8]=-Daltatra_2.LANCE;
        board[7][7]=-Daltatra_2.BISHOP;
        board[7][1]=-Daltatra_2.ROOK;
        for (int i = 0; i<9; i++)
            board[6][i] = -Daltatra_2.PAWN;
    }
    
    public int getPieceAt(int x, int y)
    {
        return Math.abs(this.board[x][y]);
    }
    
    public int getColorOf(int x, int y)
    {
        if (this.board[x][y] == 0)
            return 0;
        // Dividing magnitude by value yields the sign, e.g. 5/-5 = -1; an empty square returns 0
        // before any division by zero.
        return Math.abs(this.board[x][y])/this.board[x][y];
    }
    
    public int getPieceAndColorOf(int x, int y)
    {
        return this.board[x][y];
    }
    
    public int getSidePieceNumber(int player, int number)
    {
        // A bad player or slot index throws NullPointerException; player 1 reads hand row 9,
        // player -1 row 10, as a magnitude.
        if ((player!=1 && player!=-1) || number < 0 || number > 37)
            throw new NullPointerException();
        return Math.abs(this.board[player==1?9:10][number]);
    }
    
    /**
     * Moves a piece from one place to another. If the move was an illegal move, it is still applied.
     */
    public void doMove(Move m)
    {
        //do some conversions for the move for the player if this board was turned.
        if (this.hasbeenturned)
            m.mirror();
        
        //deposit the piece (if it's not blank)
        if (this.board[m.finalx][m.finaly] != 0)
            this.addPieceToSideBoard(getColorOf(m.finalx,m.finaly),getDepromotedPiece(this.board[m.finalx][m.finaly]));
        
        //move the piece we moved
        if (m.makesThePiecePromote())
            this.board[m.finalx][m.finaly] = getPromotedPiece(this.board[m.originalx][m.originaly]);
        else
            this.board[m.finalx][m.finaly] = this.board[m.originalx][m.originaly];
        // For a drop the origin is a hand slot, so clearing it leaves a zero gap inside the hand
        // row.
        this.board[m.originalx][m.originaly]=0;
    }
    
    /**
     * Sorts the side boards. make sure every non-0 comes before the 0s. Keep pawns at the end
     */
    void sortSideBoards()
    {
        for (int k = 9; k <= 10; k++)
        {
            // One left-to-right pass in which each empty slot swaps with a filled slot right after
            // it, moving a gap one step. Since i jumps from 8 to 9, slots 8 and 9 are never
            // swapped here, and beyond slot 8 the pass stops at two empty slots in a row.
            for (int i = 0; i < 37; i++)
            {
                if (i == 8)
                    i++;
                if (this.board[k][i] == 0)
                {
                    if(this.board[k][i+1] != 0)
                        this.sortSideBoardsSwap(k, i, i+1);
                    else if (i>8)
                        break;
                }
            }
            
            boolean pawnFound = false;
            int swapPos = 0;
            // swapPos becomes the first pawn or empty slot from index 9 on, and stays 0 if neither
            // is found.
            for (int i = 9; i < this.board[k].length; i++)
            {
                if (Math.abs(this.board[k][i]) == Daltatra_2.PAWN)
                {
                    pawnFound = true;
                    swapPos = i;
                    break;
                }
                if (this.board[k][i] == 0)
                {
                    swapPos = i;
                    break;
                }
            }
            
            for (int i = 0; i < 9; i++)
            {
                if (this.board[k][i] != 0)
                {
                    if (Math.abs(this.board[k][i]) != 8)
                        this.sortSideBoardsSwap(k, i, swapPos);
                }
                else
                {
                    if (pawnFound)
                        this.sortSideBoardsSwap(k, i, swapPos);
                    break;
                }
            }
        }
    }
    
    /** swaps i and j in the row k*/
    private void sortSideBoardsSwap(int k,int i, int j)
    {
        int temp = this.board[k][i];
        this.board[k][i] = this.board[k][j];
        this.board[k][j] = temp;
    }

    /**
     * Colour comes from the sign; an empty square (0) divides by zero and the ArithmeticException
     * yields 0. Unpromotable pieces hit default and also give 0; e.g. -2 (rook) becomes -9.
     */
    private int getPromotedPiece(int opiece)
    {
        int color = 0;
        try
        {
            color = opiece/Math.abs(opiece);
        }
        catch (Exception e)
        {
            return 0;
        }
        
        switch (Math.abs(opiece))
        {
            case Daltatra_2.ROOK: return Daltatra_2.DRAGON*color;
            case Daltatra_2.BISHOP: return Daltatra_2.HORSE*color;
            case Daltatra_2.SILVER_GENERAL: return Daltatra_2.PROMOTED_SILVER*color;
            case Daltatra_2.KNIGHT: return Daltatra_2.PROMOTED_KNIGHT*color;
            case Daltatra_2.LANCE: return Daltatra_2.PROMOTED_LANCE*color;
            case Daltatra_2.PAWN: return Daltatra_2.PROMOTED_PAWN*color;
            default: System.err.println("default, shouldn't have been here (Board.java)"); return 0;
        }
    }
    
    /**
     * Unpromoted values, and 0 via the caught division, come back unchanged with their sign.
     */
    private int getDepromotedPiece(int opiece)
    {
        int color = 0;
        try
        {
            color = opiece/Math.abs(opiece);
        }
        catch (Exception e)
        {
            return 0;
        }
        
        switch (Math.abs(opiece))
        {
            case Daltatra_2.DRAGON: return Daltatra_2.ROOK*color;
            case Daltatra_2.HORSE: return Daltatra_2.BISHOP*color;
            case Daltatra_2.PROMOTED_SILVER: return Daltatra_2.SILVER_GENERAL*color;
            case Daltatra_2.PROMOTED_KNIGHT: return Daltatra_2.KNIGHT*color;
            case Daltatra_2.PROMOTED_LANCE: return Daltatra_2.LANCE*color;
            case Daltatra_2.PROMOTED_PAWN: return Daltatra_2.PAWN*color;
            default:  return opiece;
        }
    }
    
    /**
     * Fills the first empty slot of row 10 for colour 1, else row 9, with the sign flipped; with
     * all 38 slots full it logs and throws NullPointerException.
     */
    private void addPieceToSideBoard(int color, int piece)
    {
        //hands are reverse from sideboards
        for (int i = 0; i<38; i++)
        {
            if (board[9+(color==1? 1:0)][i] == 0)
            {
                board[9+(color==1? 1:0)][i] = -piece;
                return;
            }
        }
        System.err.println("Sideboard is too small!");
        throw new NullPointerException();
    }

    /**
     * Each candidate square goes to addmove, which keeps only what isLegalOnBoardByPlayer accepts,
     * so the generous fall-through sets are filtered there. King, gold and silver try their 3x3
     * block and then the knight squares; the rook tries its row and then, via the lance case, its
     * column. Forward for player p is the row direction +p.
     */
    public ArrayList<Move> getAllPossibleMovesOnBoardOnly(int player)
    {
        ArrayList<Move> moves = new ArrayList<Move>();
        
        //add moves from the board
        for (int i = 0; i < 81; i++)
        {
            if (this.getColorOf(i/9, i%9) ==  player)
            {
                switch (this.getPieceAt(i/9, i%9))
                {
                    case Daltatra_2.KING:
                    case Daltatra_2.GOLD_GENERAL:
                    case Daltatra_2.SILVER_GENERAL:
                    {
                        for (int j = i/9-1; j <= i/9+1; j++)
                            for (int k = i%9-1; k <= i%9+1; k++)
                            {
                                this.addmove(moves,new Move(i/9, i%9, j, k,this.clone(),player));
                            }
                    }
                    //falls through: the knight's squares are tried as well
                    case Daltatra_2.KNIGHT:
                        this.addmove(moves, new Move(i/9, i%9, i/9+2*player, i%9+1,this.clone(),player));
                        this.addmove(moves, new Move(i/9, i%9, i/9+2*player, i%9-1,this.clone(),player));
                        break;
                    case Daltatra_2.ROOK: //its row, then falls through to its column
                    {
                        for (int j = 0; j < 9; j++)
                            this.addmove(moves, new Move(i/9, i%9, i/9, j,this.clone(),player));
                    }
                    case Daltatra_2.LANCE:
                    {
                        for (int j = 0; j < 9; j++)
                            this.addmove(moves, new Move(i/9, i%9, j, i%9,this.clone(),player));
                        break;
                    }
                    case Daltatra_2.PAWN:
                        this.addmove(moves, new Move(i/9, i%9, i/9+player, i%9,this.clone(),player));
                        break;
                    // Bishop and every promoted piece land here and try all 81 squares.
                    default: //any other piece: try every square
                    {
                        for (int j = 0; j < 81; j++)
                        {
                            Move move = new Move(i/9, i%9, j/9, j%9,this.clone(),player);
                            if (move.isLegalOnBoardByPlayer())
                                moves.add(move);
                        }
                    }
                }
            }
        }
        return moves;
    }
    
    public ArrayList<Move> getAllPossibleMoves(int player) //for player
    {
        if (this.possiblemoves != null)
            return possiblemoves;
        ArrayList<Move> moves = new ArrayList<Move>();
        // Every non-empty hand slot tries all 81 squares. The origin row is 9 for player 1, else
        // 10, so two pawns in hand produce each pawn drop twice.
        for (int i = 0; i<38; i++) //sideboards
            if (this.getSidePieceNumber(player,i)!=0)
                for (int j=0; j<81; j++)
                {
                    Move move = new Move(9+(player == 1? 0:1),i,j%9,j/9,this.clone(),player);
                    if (move.isLegalOnBoardByPlayer())
                    {
                        moves.add(move);
                    }
                }
        moves.addAll(this.getAllPossibleMovesOnBoardOnly(player));
        return moves;
    }
    
    public ArrayList<Move> getAllPossibleLegalMoves(int player)
    {
        if (this.possiblemoves != null)
            return possiblemoves;
        ArrayList<Move> moves = this.getAllPossibleMoves(player);
        // Each candidate is played on a fresh clone, and the opponent's board-only replies are
        // scanned for one that takes the king. i-- after removal keeps the next move from being
        // skipped.
        for (int i = 0; i < moves.size(); i++)
        {
            Board b = this.clone();
            b.doMove(moves.get(i));
            ArrayList<Move> replies = b.getAllPossibleMovesOnBoardOnly(-player);
            boolean OK = true;
            for (int j = 0; j < replies.size() && OK; j++)
                if (replies.get(j).takesTheKing())
                    OK = false;
            if (!OK)
                moves.remove(i--);
        }
        return moves;
    }
    
    public boolean isMate(int player)
    {
        // True whenever the player has no legal move, whether or not the king is attacked.
        if (getAllPossibleLegalMoves(player).size() <= 0)
            return true;
        return false;
    }
    
    private void addmove(ArrayList<Move> moves, Move m)
    {
        if (m.isLegalOnBoardByPlayer())
        {
            moves.add(m);
        }
    }
    
    public int[][] getBoard()
    {
        // Returns the live array, so changes by the caller alter this board.
        return board;
    }
}
