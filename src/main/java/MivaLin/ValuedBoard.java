package MivaLin;

import Daltatra.Board;
import Daltatra.Daltatra_2;
import Daltatra.Move;

import java.awt.Point;
import java.util.ArrayList;

public class ValuedBoard extends Board implements Comparable<ValuedBoard>{
	public float positionalScore = Float.NEGATIVE_INFINITY;
	public float dropScore = Float.NEGATIVE_INFINITY;
	public float superpositionalScore = Float.NEGATIVE_INFINITY;
	public float superdropScore = Float.NEGATIVE_INFINITY;
	public float score;

	int status = MivaLin_2.NORMAL;
	
	float forepostscore;
	public int forepostline;
	
	int[][] cover;
	/** the player that cover counts for: dropAnalysis fills it for the player it is given */
	int coverplayer;
	float[][] smallestpiececovering;
	float[][] smallestpiececoveringenemy;
	
	
	public boolean forbiddenmove = false;

	@Override
	public int compareTo(ValuedBoard other) {
		// This sorts in descending score order.
		return Float.compare(other.score, this.score);
	}

	/**
	 * Status NORMAL makes weight aim at a fixed square; any other value makes it aim at the enemy king.
	 */
	public ValuedBoard(Board source, int status){
		//super(); (implicitly)
		this.board = source.getBoard();
		this.status = status;
	}
	
	
	public float positionalAnalysis(int player){
		
		ArrayList<Move> list = getAllPossibleMovesOnBoardOnly(player);
		float score = 0;
		for(int i = 0; i<list.size(); i++){
			// Each move adds the moving piece's importance times the weight of its target square.
			score += importance(getPieceAt(list.get(i).originalx,list.get(i).originaly))*weight(list.get(i).finalx,list.get(i).finaly, player);
			score += importance(getPieceAt(list.get(i).finalx,list.get(i).finaly));//put captured piece on there
			if(getPieceAt(list.get(i).finalx,list.get(i).finaly)==Daltatra_2.KING)//the king can be reached
				score+=10;
		}	
		
		// Each of the 38 hand slots adds twice the importance of the captured piece held there.
		for (int i = 0;i<38;i++){//value the captured pieces
			score+=2*importance(getSidePieceNumber(player, i));
		}
		return score;
	}
	
	
	
	
	public ValuedBoard doMoveAndEvaluate(Move m){
		//not finished yet: does the move on a clone and always returns null
		ValuedBoard board = clone();
		board.doMove(m);
		return null;
	}
	
	@Override
	public ValuedBoard clone(){//that's right; overwrite.
		// Wrapping super.clone keeps the copy a ValuedBoard with the same status.
		return new ValuedBoard(super.clone(), status);
	}
	
	public float dropAnalysis(int player){//only the situation of the board, nothing with the moving
		//for every point count the pieces of the player that cover it; subtract the enemy pieces that cover it
		//the score is the number of points that the player does not dominate
		cover = new int[9][9];
		coverplayer = player;
		smallestpiececovering = new float[9][9];
		smallestpiececoveringenemy = new float[9][9];
		
		ArrayList<Move> list = getAllCoveringMoves(player);
		ArrayList<Move> list2 = getAllCoveringMoves(-player);

		float score = 0;
		for (int i=0;i<81;i++){
			cover[i/9][i%9]=0;
			smallestpiececovering[i/9][i%9] = Float.MAX_VALUE;
			smallestpiececoveringenemy[i/9][i%9] = Float.MAX_VALUE;
		}
		for(int i = 0; i<list.size(); i++){
			cover[list.get(i).finalx][list.get(i).finaly]++;
			// Each square keeps the lowest importance among its covering pieces; Float.MAX_VALUE
			// means nothing covers it.
			if(importance(list.get(i).getMovingPiece())<smallestpiececovering[list.get(i).finalx][list.get(i).finaly])
				smallestpiececovering[list.get(i).finalx][list.get(i).finaly] =  importance(list.get(i).getMovingPiece());
		}
		for(int i = 0; i<list2.size(); i++){
			cover[list2.get(i).finalx][list2.get(i).finaly]--;
			if(importance(list2.get(i).getMovingPiece())<smallestpiececoveringenemy[list2.get(i).finalx][list2.get(i).finaly])
				smallestpiececoveringenemy[list2.get(i).finalx][list2.get(i).finaly] =  importance(list2.get(i).getMovingPiece());
		}
		for (int i=0;i<81;i++){
			if (cover[i/9][i%9]<=0)
				score++;
		}
		return score;
	}

	public boolean isASacrifice(Move m){
		// cover is filled lazily for m.player and is reused by every later call on this board,
		// whatever player those calls pass.
		if(cover==null)
			dropAnalysis(m.player);
		
		// A move whose piece is worth less than the piece on the target square is never counted as
		// a sacrifice.
		if(importance(m.getMovingPiece())<importance(m.board.getPieceAt(m.finalx, m.finaly))){
			return false;
		}
		boolean sacr = false;
		// A dropped piece needs strictly positive cover, while a board move may stand on a square
		// with a cover count of 0.
		if (m.isDropMove()) {
			sacr = cover[m.finalx][m.finaly] <= 0 || smallestpiececoveringenemy[m.finalx][m.finaly] < importance(m.getMovingPiece());
		} else {
			sacr = cover[m.finalx][m.finaly] < 0 || smallestpiececoveringenemy[m.finalx][m.finaly] < importance(m.getMovingPiece());
		}
		if (m instanceof ValuedMove)
			((ValuedMove) m).issacrifice = sacr;
		return sacr;
	}	
	
	
	
	public boolean isSacrificingSomething(int player){
		if(cover==null)
			dropAnalysis(player);

		// This loop reads squares as x = i%9 and y = i/9.
		for (int i=0;i<81;i++){
			if (getColorOf(i%9, i/9)==player)
				if(cover[i%9][i/9]<0||smallestpiececoveringenemy[i%9][i/9]<importance(getPieceAt(i%9, i/9)))
					return true;
		}
		return false;
	}
	

	public float getSacrificeScore(int player){
		if(cover==null)
			dropAnalysis(player);

		float score = 0;
		for (int i=0;i<81;i++){
			if (getColorOf(i/9, i%9)==player)
				if(cover[i/9][i%9]<0||smallestpiececoveringenemy[i/9][i%9]<importance(getPieceAt(i/9, i%9))){
					ArrayList<ValuedMove> list = getAllPossibleMovesByPieceAt(i);
					// An exposed piece costs three times its weighted value on its own square,
					// plus its weighted value for each square it can reach. The sum is returned
					// negated.
					score += 3*importance(getPieceAt(i/9, i%9))*weight(i/9,i%9,player);
					for (int j = 0; j < list.size(); j++)
						score+=  importance(getPieceAt(i/9, i%9))*weight(list.get(j).finalx,list.get(j).finaly, player);
			}
		}
		return -score;
	}
	

	//TODO try to put all methods in the main AI
	
	public float getBoardInfluenceScore(int player){
		if(cover==null)
			dropAnalysis(player);

		float score = 0;
		for (int i=0;i<81;i++){//be careful here
			// This counts squares the opponent does not dominate, worth 9 - y for player 1 and y
			// for player -1; coverplayer*player turns cover into the count for player.
			if (cover[i/9][i%9]*coverplayer*player>=0){
				score+= player==-1?i%9:9-i%9;//per vakje de vooruitgang tellen! -> score optellen... 9 of 1 dus
				if((getColorOf(i/9, i%9)==player)&& (player==-1?i%9>forepostline:9-i%9>forepostline)){
					forepostline = player==-1?i%9:9-i%9;
					forepostscore = 10*(float) Math.sqrt((5-i/9)*(5-i/9) + i%9);
				}
			}
		}
		return score;
	}


	/**
	 * The importance of the king is 0, so capturing or covering it never adds value here.
	 */
	float importance(int piece) {
		switch(piece){
		case Daltatra_2.KING: return 0;
		case Daltatra_2.ROOK: return 15;
		case Daltatra_2.BISHOP: return 13;
		case Daltatra_2.GOLD_GENERAL: return 9;
		case Daltatra_2.SILVER_GENERAL: return 8;
		case Daltatra_2.KNIGHT: return 6;
		case Daltatra_2.LANCE: return 5;
		case Daltatra_2.PAWN: return 1;
		case Daltatra_2.DRAGON: return 17;
		case Daltatra_2.HORSE: return 15;
		case Daltatra_2.PROMOTED_SILVER: return 9;
		case Daltatra_2.PROMOTED_KNIGHT: return 12;
		case Daltatra_2.PROMOTED_LANCE: return 10;
		case Daltatra_2.PROMOTED_PAWN: return 12;
		default: return 0;
		}
	}
	
	/**
	 * Returns the moves of the piece standing on square i (x = i/9, y = i%9).
	 * @param i index of the square
	 * @return the legal moves of that piece
	 */
	public ArrayList<ValuedMove> getAllPossibleMovesByPieceAt(int i){ 
	//TODO : remade getallpossiblemoves
		//TODO: calculate onder consideration of the pinning
		ArrayList<ValuedMove> moves = new ArrayList<ValuedMove>();
		int player = getColorOf(i/9, i%9);
		
		if(getColorOf(i/9, i%9)==player){
			// There are no breaks between these cases: the king, gold and silver also add the
			// knight's moves, and the rook also adds the column moves of the lance.
			switch(getPieceAt(i/9, i%9)){
				case Daltatra_2.KING:case Daltatra_2.GOLD_GENERAL:case Daltatra_2.SILVER_GENERAL://can move 
					for (int j=i/9-1;j<=i/9+1;j++)
						for (int k=i%9-1;k<=i%9+1;k++)
							addmove(moves, new Move(i/9,i%9,j,k, clone(), player));
				case Daltatra_2.KNIGHT:
					addmove(moves, new Move(i/9,i%9,i/9+2*player,i%9+1, clone(), player));
					addmove(moves, new Move(i/9,i%9,i/9+2*player,i%9-1, clone(), player));
					break;
				case Daltatra_2.ROOK: for(int j=0;j<9;j++)//Both implications don't have to break loop.
						addmove(moves, new Move(i/9,i%9,i/9,j, clone(), player));
				case Daltatra_2.LANCE: for(int j=0;j<9;j++)
						addmove(moves, new Move(i/9,i%9,j,i%9, clone(), player));
						break;
				case Daltatra_2.PAWN:
					addmove(moves, new Move(i/9,i%9,i/9+player,i%9, clone(), player));
					break;
			}
			
		}
		return moves;
	}
	
	void addmove(ArrayList<ValuedMove> moves, Move m){
		//cheap, isLegalOnBoard(m) cheat
		if(m.isLegalOnBoardByPlayer())
			moves.add(new ValuedMove(m, status));
	}
	
	private float weight(int x, int y, int player){
		//(this could fulfill the need internationelle normen en waardes)
		//and like -3*importance(0) inleggen die met de motion vanuit de 9 vakken eromheen zijn!
		//en ook inleggen dat ge jk niet kunt meenemen in combinatie hiermee -> this doesn't
		if(status==MivaLin_2.NORMAL){
			// The score is 12 minus the distance to the target. For player 1 the target is (4,7),
			// so square (4,4) scores 12 - 3 = 9.
			if(player==1)
				return 12-(float) Math.sqrt((x-4)*(x-4)+(y-7)*(y-7));
			else 
				return 12-(float) Math.sqrt((x-4)*(x-4)+(y-2)*(y-2));
		}else{
			Point p = getKingLocation(-player);
			if(player==1)
				return 12-(float) Math.sqrt((x-p.x)*(x-p.x)+(y-p.y)*(y-p.y));
			else 
				return 12 - (float) Math.sqrt((x-p.x)*(x-p.x)+(y-p.y)*(y-p.y));
		}
		//could do little bit more such as cross over,... but no time now
		
	}
	
	private Point getKingLocation(int player){
		for(int i = 0; i<81; i++){
			// A king is found when the piece-and-colour code equals player. If none is found, the
			// method falls back to the same fixed squares that weight uses.
			if(getPieceAndColorOf(i/9, i%9)==player*Daltatra_2.KING)
				return new Point(i/9,i%9);
		}
		//if he is not found king must be being captured 
		if(player==1)
			return new Point(4,7);
		return new Point(4,2);
	}
	
	/**
	 * Returns all covering moves for the player
	 * THESE ARE ALL ValuedMove's
	 * @param player the player whose pieces cover the board
	 * @return the covering moves
	 */
	public ArrayList<Move> getAllCoveringMoves(int player){
		//FOR points with positive values.
		ArrayList<Move> moves = new ArrayList<Move>();
		for(int i=0;i<81;i++){ 
			if(getColorOf(i/9, i%9)==player){
				switch(getPieceAt(i/9, i%9)){
					case Daltatra_2.KING:case Daltatra_2.GOLD_GENERAL:case Daltatra_2.SILVER_GENERAL://can move 
						for (int j=i/9-1;j<=i/9+1;j++)
							for (int k=i%9-1;k<=i%9+1;k++)
								addthismove(moves,new ValuedMove(i/9,i%9,j,k, clone(), player, true));
					case Daltatra_2.KNIGHT:
						addthismove(moves,new ValuedMove(i/9,i%9,i/9+2*player,i%9+1, clone(), player, true));
						addthismove(moves,new ValuedMove(i/9,i%9,i/9+2*player,i%9-1, clone(), player, true));
						break;
					case Daltatra_2.ROOK: 
						for(int j=0;j<9;j++)//Both implications don't have to break loop.
							addthismove(moves,new ValuedMove(i/9,i%9,i/9,j, clone(), player, true));
					case Daltatra_2.LANCE:
						for(int j=0;j<9;j++)
							addthismove(moves,new ValuedMove(i/9,i%9,j,i%9, clone(), player, true));
						break;
					case Daltatra_2.PAWN:
						addthismove(moves,new ValuedMove(i/9,i%9,i/9+player,i%9, clone(), player, true));
						break;
					// Pieces without a pattern try all 81 targets and keep the ones that are legal
					// on the board.
					default:
						//TODO: check del this if there is an enemy piece that attacks  the point covered by a capturable piece. 
						//It is also valid to put a piece he that position -> so these are valid moves with enemy pieces that can attack them -> val them little?
						for(int j=0;j<81;j++){
							ValuedMove move = new ValuedMove(i/9,i%9,j/9,j%9, clone(), player, true);
							if(move.isLegalOnBoardByPlayer()){
								moves.add(move);
							}
						}
						break;
				}
			}
		}
		return moves;
	}
	//TODO if isCovered() something is covering, they will not do the cover move !!
	//TODO fix if king is under cover of ... many
	
	//TODO add a move ANYWHERE to make, if the king is covered by ONE piece(at least that is always going to cover), to see the cover moves!
	//alternative: just addthismove, it (isLegalMove()) scores -infinity
	
	private void addthismove(ArrayList<Move> moves, ValuedMove m){
		if(m.isLegalCoverMove())
			moves.add(m);
	}


	public boolean isMating(int player) {
		Point p = getKingLocation(player);
		
		// cover must already be filled. This returns false unless the player covers the king's
		// square more often than the enemy does.
		if(cover[p.x][p.y] <= 0)
			return false;
		ArrayList<ValuedMove> list = getAllPossibleMovesByPieceAt(p.x*9+p.y);
		
		for(int i=0;i<list.size();i++){
			if(cover[list.get(i).finalx][list.get(i).finaly]<0)
				return false;
		}
		return true;
	}

	public boolean isSurroundingKing(int player) {
		Point p = getKingLocation(player);
		ArrayList<ValuedMove> list = getAllPossibleMovesByPieceAt(p.x*9+p.y);
		for(int i=0;i<list.size();i++){
			if(cover[list.get(i).finalx][list.get(i).finaly]<0)
				return false;
		}
		return true;
	}

}
