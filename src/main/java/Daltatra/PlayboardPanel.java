package Daltatra;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

public class PlayboardPanel extends JPanel {
	private static final long serialVersionUID = -8237849591604697283L;
	
	private static int SPRITEWIDTH=36, SPRITEHEIGHT=36;
	private static int SMALLSPRITEWIDTH=27, SMALLSPRITEHEIGHT=27;
	private static int BOARDBEGIN_X_OFFSET=3*SMALLSPRITEWIDTH+5, BOARDBEGIN_Y_OFFSET=0; 
	private static int BOARDTOP_X_OFFSET=38, BOARDTOP_Y_OFFSET=38, BOARDBOTTOM_X_OFFSET=-38, BOARDBOTTOM_Y_OFFSET=-38; //TODO Replace with alphas.
	private static int BOARD_SIZE_X=9*SPRITEWIDTH+BOARDTOP_X_OFFSET-BOARDBOTTOM_X_OFFSET, BOARD_SIZE_Y=9*SPRITEHEIGHT+BOARDTOP_Y_OFFSET-BOARDBOTTOM_Y_OFFSET; 
	private static boolean DRAWASTEXT=true;
	private static boolean DRAWHINTS=true;
	private static boolean DRAWCURRENTBESTMOVE=true;
	private static String NAMEOFBOARDIMAGE="board";
	private static int SIDEBOARD_HEIGHT=9;
	
	private int mousex,mousey;
	
	//-------------------------------------GRIDDIMENSIONS----------------
	
	
	/**Generates grid dimensions from the borders that are proportional alpha, beta to the Sprite dimensions. 
	 * BoardX is proportional to alphaX by beta*2*SBLENGTH+9
	 * <br> 
	 * <br>
	 * ********                alphaX               ****                                         
	 * ..........                  .. ..      ......  . .......            4
	 * ..........               __ __...__ _ __...__              SBLENGTH 
	 * ..........              |  |  |  |   |  |  |  |                       times 
	 * ..........              |  |  |  |   |  |  |  |                b  b|
	 * ....      .              ..........       ..........    alphaY o  e |
	 * ....SBOARD.              ...    ...       ...    ...         r  t a |
	 * ....LEFT  .              ...    ...       ...    ...            d  |
	 * ....      .              ...........     ...........                |
	 * ..........                                                     4
	 * ********             ********************************               
	 *                             9*SPRITEWIDTH
	 *    *Calculate First Alpha from the following:
	 * 		  AlphaX=1.056 
	 * 		  Alpha* is supposed to be of length SPRITEWIDTH
	 * 		  Beta*SPRITEWIDTH                     
	 * 
	 *  
	 *   Thus alpha should be an approx. of 1.05:aX=1.05, aY = alphaY
	 *   Board length will be determined by beta.
	 */
	public void generateDimensions() {
		//TODO Separate Alphas and Betas for each dimension
		double alphaX = 19.0/18.0;
		double alphaY = 37.0/36.0;
		double beta = 0.75;
		int SBWidth =3;
		
		double w=this.getSize().getWidth();
		double h=this.getSize().getHeight();
		double sprite = 0.0;
		// Sprite size is capped by whichever dimension runs out first. The board needs 2*alphaY+9
		// sprites of height, and the width needs two sideboards of SBWidth small sprites plus the
		// board. When the panel is wide for its height, height limits. For example, h=400 gives
		// sprite=400/(2*37/36+9)≈36.2, which rounds to 36.
		if (w > h*((SBWidth*2.0+0.5)*beta+2.0*alphaX+9.0)/(2.0*alphaY+9.0)) { 
  			sprite = h/(2.0*alphaY+9.0);
  		}
		else sprite = (w-10.0)/(2*SBWidth*beta+2.0*alphaX+9.0);
  		 // Every derived size below is cast to int from this one value, so board, sprite and
  		 // offset sizes all scale together.
  		 sprite=Math.round(sprite); //TODO Why can I only get round positions?

  		SPRITEWIDTH=(int) sprite;
		SPRITEHEIGHT=(int) sprite;
		BOARD_SIZE_X=(int)(sprite*(2.0*alphaX+9.0));
		BOARD_SIZE_Y=(int)(sprite*(2.0*alphaY+9.0));
		SMALLSPRITEWIDTH=(int) (sprite*beta);
		SMALLSPRITEHEIGHT=(int) (sprite*beta);
		// The board starts after the left sideboard (SBWidth small sprites) plus a 5 pixel gap.
		// With sprite=36, 3*36*0.75+5=86.
		BOARDBEGIN_X_OFFSET=(int) (SBWidth*sprite*beta+5.0); //NOTE TUNE
		BOARDBEGIN_Y_OFFSET=0;
		// The TOP offsets are the frame border in front of the first square. The BOTTOM offsets
		// are the same border, negated.
		BOARDTOP_X_OFFSET=(int) (alphaX*sprite);
		BOARDTOP_Y_OFFSET=(int) (alphaY*sprite);
		BOARDBOTTOM_X_OFFSET=-(int) (alphaX*sprite);
		BOARDBOTTOM_Y_OFFSET=-(int) (alphaY*sprite);
	}
	
    public PlayboardPanel() {
        initComponents();
        
        addComponentListener(new ComponentListener() {
			//TODO This listener should check for resolution changes each time, keep in mind that resolution changes only rarely,
			//and there will be overflows.
			public void componentHidden(ComponentEvent e){}
			public void componentMoved(ComponentEvent e){}
			public void componentResized(ComponentEvent e){}
			public void componentShown(ComponentEvent e){}
        });
        
        //Load images: It depends on the script what images are needed, so we will separately define it here. 
        ArrayList<String> imageNames = new ArrayList<String>();
        imageNames.add(NAMEOFBOARDIMAGE);
        // Collects every image a token can need. Piece codes run from -14 to 14 with the sign
        // giving the side, and 0 means an empty square. The contains check keeps the list free of
        // duplicates.
        for(int i=0; i<Daltatra_2.Tokens.size(); i++){
     		for(int j=-14; j<=14; j++){
    		if (j!=0 && !imageNames.contains(Daltatra_2.Tokens.get(i).getImageName(j))){
    			imageNames.add(Daltatra_2.Tokens.get(i).getImageName(j));
    		}
    		}
        }
        String[] imageNamesArray = new String[imageNames.size()];
        imageNames.toArray(imageNamesArray);
        imageshop = new ImageOrganizer(imageNamesArray); 
        addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
				mousex=e.getX();
				mousey=e.getY();
				
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				mousex=e.getX();
				mousey=e.getY();
				
			}
        	
        });    

        }

        
        
    @SuppressWarnings("deprecation")
	private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE)
        );
    }

    private ImageOrganizer imageshop;
    
    Image buffer;
    Graphics2D bufferg;
    
    private void recreateBuffer(){
        buffer=this.createImage(this.getWidth(),this.getHeight());
        bufferg =(Graphics2D) buffer.getGraphics();
	}
    
    
    /**
     * The arguments are screen-order column then row, matching startpoint. Sideboard cells use
     * the slot index as x with row 9 or 10 as y.
     */
    private boolean isLiftedPiece(int x, int y){
    	return startpoint!=null && startpoint.x==x && startpoint.y==y;
	}
    
    @Override
	public void paint(Graphics g) {
		// The first paint, and the first after a resize, only creates the buffer at the panel's size
		// and draws nothing. The image appears on the next repaint.
		if (buffer==null || buffer.getWidth(this)!=getWidth() || buffer.getHeight(this)!=getHeight()) {recreateBuffer(); return;} //The new buffer is drawn on the next paint
        else if (buffer.getWidth(this) <0 || buffer.getHeight(this)<0)//Not ready 
        	return;
        
        bufferg.clearRect(0, 0, buffer.getWidth(this), buffer.getHeight(this));
        bufferg.drawImage(imageshop.getImage(NAMEOFBOARDIMAGE), BOARDBEGIN_X_OFFSET, BOARDBEGIN_Y_OFFSET, BOARD_SIZE_X, BOARD_SIZE_Y, this);
          for (int i=0; i<9; i++){
        	for (int j=0; j<9; j++){
        		// Daltatra_2 is indexed row first, so i is the row and j is the column. The lifted
        		// piece is skipped here because it is drawn at the mouse instead.
        		if (Daltatra_2.getPieceAt(i,j) !=0 && !isLiftedPiece(j, i)){ 
        			int x = calculateOnScreenXPosition(j);
        			int y = calculateOnScreenYPosition(i);
        			paintPiece(Daltatra_2.getPieceAndColorOf(i,j), Daltatra_2.getColorOf(i,j), x, y, SPRITEWIDTH, SPRITEHEIGHT);
        	}}
          }
        	// Player 1 sideboard slots 0..37 are drawn in column 9. The piece code is multiplied
        	// by the player sign so the image matches its side.
        	for (int j=0; j<38; j++){
        		int piece=Daltatra_2.getSidePieceNumber(1, j);
        		if (piece!=0 && !isLiftedPiece(j,9)){
        		Point p = calculateOnScreenPositionOfSideboard(9, j);
        		paintPiece(1*piece, 1,p.x,p.y, SMALLSPRITEWIDTH, SMALLSPRITEHEIGHT);
        		}
        	}
        	for (int j=0; j<38; j++){
        		int piece=Daltatra_2.getSidePieceNumber(-1, j);
        		if (piece!=0 && !isLiftedPiece(j,10)){
        		Point p = calculateOnScreenPositionOfSideboard(10, j);
        		paintPiece(-1*piece, -1,p.x,p.y, SMALLSPRITEWIDTH, SMALLSPRITEHEIGHT);
        		}
        	}
        	
        //Draw Hints.
  		if (DRAWHINTS) {bufferg.setColor(Color.BLUE); drawHints(); }
  		if (DRAWCURRENTBESTMOVE) {bufferg.setColor(Color.RED); drawCurrentBestMove();}
  		
  		if (startpoint!=null){
  			Point p= CalculateOnboardCoordinatesFromMouseCoordinates(mousex,mousey);
  			int width=SMALLSPRITEWIDTH;
  			int height=SMALLSPRITEHEIGHT;
  			//if p==null, then it is not on the board.
  			if (p!=null && p.x>=0 && p.x<9 && p.y>=0 && p.y<9){
  				width=SPRITEWIDTH;
  				height=SPRITEHEIGHT;
  			}
  			// For a sideboard lift, startpoint.y is 9 or 10, so this board lookup is given a row
  			// outside 0..8.
  			if (Daltatra_2.getPieceAt(startpoint.y, startpoint.x)!=0) 
        		paintPiece(Daltatra_2.getPieceAndColorOf(startpoint.y, startpoint.x), Daltatra_2.getCurrentPlayer(), mousex-(width/2), mousey-(width/2), width, height);
  			}
  			

        g.drawImage(buffer,0,0, buffer.getWidth(this),buffer.getHeight(this), this);
	}
  
  	private void drawCurrentBestMove() {
  		Move m=null;
  		// While a human is to move, only the selected square is ringed, as a move from the square
  		// to itself. Otherwise the engine's current best move is shown.
  		if (humanaction){
  			if (startpoint!=null)//If it is selected 
  			m = new Move(startpoint.y,startpoint.x,startpoint.y,startpoint.x);
  		}else
  			m=Daltatra_2.getCurrentbestmove();
  		
  		if (m==null) 
  			return;
  		encircle(m.originalx,m.originaly); 
  		encircle(m.finalx,m.finaly); 
  	}

  	private void encircle(int x, int y) {
  		// x is the board row (0..8) or 9/10 for the sideboards, and y is the column or slot, so
  		// the screen positions take the arguments swapped.
  		if (x<9) bufferg.drawRoundRect(calculateOnScreenXPosition(y), calculateOnScreenYPosition(x), SPRITEWIDTH-1,SPRITEHEIGHT-1,SPRITEWIDTH/4, SPRITEHEIGHT/4);
  		if (x==9 || x==10){
  			Point p=calculateOnScreenPositionOfSideboard(x,y);
  			bufferg.drawRoundRect(p.x, p.y, SMALLSPRITEWIDTH-1,SMALLSPRITEHEIGHT-1,SMALLSPRITEWIDTH/4, SMALLSPRITEHEIGHT/4);
  		}
	}

	private void drawHints() {
		int myx, myy; 
  		if (startpoint!=null){
  			myx=startpoint.x;
  			myy=startpoint.y;
  		}else{
  			// With nothing lifted, hints follow the square under the mouse. Off-board positions
  			// give -1, which the range test below rejects.
  			myx=calculateBoardXPosition(mousex);
  			myy=calculateBoardYPosition(mousey);
  		}
  		if (myx>=0 && myx<9 && myy>=0 && myy<9){
  			// Tries every target square i, with row i/9 and column i%9, and draws a line between
  			// the centres of the two squares for each legal one.
  			for (int i=0; i<9*9; i++){
  				Move m = new Move(myy,myx,i/9,i%9,Daltatra_2.getBoard(), Daltatra_2.currentPlayer);
  				if (m.isLegalOnBoardByPlayer()){
  				bufferg.drawLine(
  						calculateOnScreenXPosition(myx)+(SPRITEWIDTH/2), 
  						calculateOnScreenYPosition(myy)+(SPRITEHEIGHT/2), 
  						calculateOnScreenXPosition(i%9)+(SPRITEWIDTH/2), 
  						calculateOnScreenYPosition(i/9)+(SPRITEHEIGHT/2));
  			}
  		}
  		}
	}

	//Convers the code from Daltatra Tokens to images;
  	private void paintPiece(int piece, int color,int x, int y, int sizex, int sizey) {
  		
  		Image original = imageshop.getImage(Daltatra_2.getTokenSet().getImageName(piece));
  		
  		int width = original.getWidth(this);
		int height = original.getHeight(this);
		if (width <=0 || height <=0)//Not ready 
        	return;
  		BufferedImage backup = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
  		Graphics2D g2d = (Graphics2D) backup.getGraphics();
  		// Player 1 pieces are turned 180 degrees about the image centre unless the token set
  		// provides its own flipped images.
  		if (color ==1 && !Daltatra_2.getTokenSet().hasRevertedImages){
            AffineTransform at = new AffineTransform();
            at.translate(width/2.0, height/2.0);
            at.quadrantRotate(2);
            at.translate(-width/2.0, -height/2.0);
            g2d.setTransform(at);
  		}

  		g2d.drawImage(original, 0, 0, width, height, null);
  		
  		if (DRAWASTEXT) {
  			g2d.setColor(Color.RED);
    		// The baseline runs across the middle of the image; color turns the signed code into the id.
    		g2d.drawString(Daltatra_2.getNameOfPiece(piece*color),0,height/2);
  		}
  		int newHeight;
  		int newWidth;
  		// Keeps the aspect ratio. The longer side fills the cell, and the shorter side is centred.
  		// For example, a 40x60 image in a 36x36 cell becomes 24x36 and is shifted right by 6.
  		if (width < height) {
  			newHeight=sizey;
  			double f = (double) width / (double) height;
  			newWidth=(int) Math.floor(f*sizex);
 			x+=(sizex-newWidth)/2;
  		}else{
 			newWidth=sizex;
  			double f = (double) height / (double) width;
  			newHeight=(int) Math.floor(f*sizey);
 			y+=(sizey-newHeight)/2;
  		}
    	bufferg.drawImage(backup, x, y, newWidth, newHeight, this);	
        
	}

  	private  int calculateBoardXPosition(int x) {
		// Any position left of the first square returns -1. Without this check, integer division
		// would truncate small negatives to 0 and map them to column 0.
		if (x  - BOARDBEGIN_X_OFFSET - BOARDTOP_X_OFFSET<0)//Capture a special case: If the mouse is on the sideboard, quit immediately
			return -1;
		return (x  - BOARDBEGIN_X_OFFSET- BOARDTOP_X_OFFSET)/SPRITEWIDTH;
	}
    private int calculateOnScreenXPosition(int x) {
		return (x * SPRITEWIDTH+BOARDBEGIN_X_OFFSET+ BOARDTOP_X_OFFSET);
	}
    private int calculateBoardYPosition(int y) {
		if (y - BOARDBEGIN_Y_OFFSET - BOARDTOP_Y_OFFSET<0)//Capture a special case: If the mouse is on the sideboard, quit immediately
			return -1;
		return (y - BOARDBEGIN_Y_OFFSET - BOARDTOP_Y_OFFSET)/SPRITEHEIGHT;
	}

	private int calculateOnScreenYPosition(int y) {
		return (y * SPRITEHEIGHT+BOARDBEGIN_Y_OFFSET+ BOARDTOP_Y_OFFSET);
	}
	private Point calculateOnScreenPositionOfSideboard(int arrayX, int arrayY) {
    	// Sideboards fill in columns of SIDEBOARD_HEIGHT slots. Slot 20 goes to column 2, row 2.
    	int relativeX =(int)Math.floor((arrayY/ (double)SIDEBOARD_HEIGHT));
    	int relativeY =arrayY % SIDEBOARD_HEIGHT;
    	// The left sideboard (9) grows leftward and downward from the board's top row. The right
    	// sideboard (10) grows rightward and upward from the bottom row, mirroring it.
    	if (arrayX == 9)
    		return new Point(calculateOnScreenXPosition(-2)+(SPRITEWIDTH-SMALLSPRITEWIDTH)-relativeX*SMALLSPRITEWIDTH, calculateOnScreenYPosition(0)+relativeY*SMALLSPRITEHEIGHT);
		if (arrayX == 10)
			return new Point (calculateOnScreenXPosition(10)+relativeX*SMALLSPRITEWIDTH, calculateOnScreenYPosition(8)+(SPRITEHEIGHT-SMALLSPRITEHEIGHT)-relativeY*SMALLSPRITEHEIGHT);
		else return null;
	}
    
	private Point CalculateSideboardCoordinatesFromMouseCoordinates(int mx, int my) {
    	//TODO This is very similar to the other function. Merge with it.
    	int x,y;
    	if (Daltatra_2.getCurrentPlayer() ==1){
    		  // Mirrors the mouse into sideboard-local coordinates so the same slot formula as
    		  // calculateOnScreenPositionOfSideboard applies. Only the current player's own
    		  // sideboard can be hit.
    		  mx = ((calculateOnScreenXPosition(-2)+SPRITEWIDTH)- mx); 
    		  //	 ___			   *  Upper Board
			  //	|__| SIDE         |  
			  //	|__| LEFT         | 
			  	my -= calculateOnScreenYPosition(0);
	    		y=9;
    	}
    	else if (Daltatra_2.getCurrentPlayer() ==-1){
    		mx -= calculateOnScreenXPosition(10);
    		//				  |
    		//  SIDE RIGHT   _____|
    		//  			|     |
    		//  			|     |
    		   my = calculateOnScreenYPosition(8)+SPRITEHEIGHT - my; 
	    	   y=10;
    	} else return null;		  
		       x= ((mx/SMALLSPRITEWIDTH)*SIDEBOARD_HEIGHT) + (my/SMALLSPRITEHEIGHT);
		       // Negative mx or my values are also rejected here, because integer division would
		       // otherwise truncate them to slot 0.
		       if (x<0 || x>=38 || y==0 || mx <0 || my<0 || (my/SMALLSPRITEHEIGHT) >= SIDEBOARD_HEIGHT) return null;
    	return new Point(x,y);
    }
    //TODO THERE SHOULD BE A UNIFIED POINT CALCULATION FUNCTION
    
    private boolean humanaction=false; //Humanaction is true if "we should wait until a human HAS done its action"
    MouseListener mouse;
    private Point startpoint;
    
    void startHumanAction(){
    	humanaction=true;
    	humanmove=null;
    	mouse =new MouseListener(){
    		Point startp=null;
    		Point endp=null;
    		Point firstclick=null;
    		@Override
			public void mouseClicked(MouseEvent e) {}
			@Override
			public void mouseEntered(MouseEvent e) {}
			@Override
			public void mouseExited(MouseEvent e) {}

			@Override
		    public void mousePressed(MouseEvent e) {
				// Board squares are checked first, and the current player's sideboard only when
				// the press is off the board.
				startp= CalculateOnboardCoordinatesFromMouseCoordinates(e.getX(), e.getY());
				if (startp==null) startp = CalculateSideboardCoordinatesFromMouseCoordinates(e.getX(), e.getY());
				if (startp !=null){
					// A first press is kept only on a square of the current player's colour. Once
					// a first click is pending, any square is accepted as the target.
					if (firstclick==null && (Daltatra_2.getColorOf(startp.y,startp.x) != Daltatra_2.getCurrentPlayer())) 
						startp=null;
				}
				if (startp !=null) {setStartPoint(startp);
				}
		    }
    		@Override
    		public void mouseReleased(MouseEvent e) {
    			if (startp==null) return;
    			endp= CalculateOnboardCoordinatesFromMouseCoordinates(e.getX(), e.getY());
    			if (endp==null)
    				endp = CalculateSideboardCoordinatesFromMouseCoordinates(e.getX(), e.getY());
    			//Click 1: If same point, select point as firstclick.
    			//Click 2: If different, select point as final.
    			Move m;
    			// A press and release on the same square records firstclick, and the next release
    			// then completes the move. A drag completes the move at once.
    			if (firstclick==null){
	    			if (endp!=null && startp!=null){
	    	    		if (!startp.equals(endp)){
	    	    			m = new Move(startp.y,startp.x,endp.y,endp.x);
	    	    			setHumanMove(m);
	    	    		}
	    	    		else firstclick = (Point)startp.clone();
	    			}
    			}else{
    				// Releasing off both the board and the sideboard cancels the pending
    				// selection.
    				if (endp==null) firstclick=null;
    				else{
    					m = new Move(firstclick.y,firstclick.x,endp.y,endp.x);
    					setHumanMove(m);
    				}
    				firstclick=null;
    			}
    		}
    	};
    	addMouseListener(mouse);
    }
    
    void setStartPoint(Point p){
    	startpoint=p;
    }
    
    void endHumanAction(){
    	// The listener is removed and all selection state is cleared so a later startHumanAction
    	// begins fresh. A move left unread is discarded.
    	removeMouseListener(mouse); 
    	humanaction=false;
       	humanmove=null;
       	startpoint=null;
    }
    
    
    private Move humanmove =null;
	public Move getHumanMove(){
		return humanmove;
	}
    private void setHumanMove(Move m){
    	humanmove=m;
    }
    
 	private Point CalculateOnboardCoordinatesFromMouseCoordinates(int mx, int my) {
    	int x=calculateBoardXPosition(mx);
    	int y=calculateBoardYPosition(my);
    	if (x<0 || x>=9 || y<0 || y>=9) return null;
    	return new Point(x,y);
    }
}
