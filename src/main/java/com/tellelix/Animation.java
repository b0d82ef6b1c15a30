package com.tellelix;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation 
{
	private Image[] images = null; //Sprite sheets of the player
	private int imageCount = 0;//Number of images for this sprite sheet
	private int frameCount = 0;//Number of frames
	private int actionCount = 0;//Number of actions
	
	private Vector frameParts = new Vector( 0, 1 );//frame Group
	public Vector sequences = new Vector( 0, 1 );//action sequences
	
	private String animName = "";
	//int[]: x, y, w, h
	//int[][]: different regions of a frame
	//int[][][]: different frames of an action
	//int[][][][]: different actions
	int[][][][] attackBoxes = null;
	int[][][][] defenceBoxes = null;
	int[][] boundingBoxes = null;//Role offsets

	int frameIndex = 0;
	int actionIndex = 0;

	/**
	 * Starts as the field's default 0; setAction keeps it equal to the action last set, and an
	 * action that runs past its last frame falls back to it, so the action loops.
	 */
	private int loopAction = this.actionIndex;
	private int tickCounter = 0;//Ticks spent on the current frame
	
	int posX = 0;
	int posY = 0;

	public final void loadAnimation( String name ){
		animName = name;
		// Any read failure below is only printed, so a broken file leaves a partly filled animation
		// rather than an exception.
		DataInputStream is = new DataInputStream( Assets.getResourceStream(this.getClass(), "/" + name) );
		try {
			// When the tamper check trips the count is 0 and no header bytes are consumed, so the
			// rest of the file is read from the wrong position in that case.
			imageCount = readImageCount(is);
			//Sprite files need images, first read the images
			images = readImages( is );// full picture loaded
			//Read the number of frames
			frameCount = readFrameCount( is );
			readFrames( is );//第3行：角色帧
			// Every count and value is read as 4 bytes of which only the last two are used as a
			// signed short, so each value must lie in -32768..32767.
			actionCount = readInt( is );//Read the total number of actions.
			//Initialize some data
			this.boundingBoxes = new int[ this.actionCount ][ 4 ];//The offset of the position of the character in different actions.
			this.attackBoxes = new int[ this.actionCount ][][][];//Attack area in different actions
			this.defenceBoxes = new int[ this.actionCount ][][][];//defense area in different actions
			readSequences( is );// frame counts and data
			try {
				// Runs last because it needs both the frame parts and the sequences; its failure
				// is caught separately so the loaded frames stay drawable.
				buildHitBoxes();
			} catch( Exception e ) {
				System.out.println( "Error on setAttack_Defence_Array("+name+"): "+e );
			}		
			is.close();
		} catch( Exception e ) {
			System.out.println( "Error on LoadAnimation_1("+name+"): "+e );
		}
	}

	/**
	 * Only orientation 2 gives a result; any other value gives 0. Transforms 0-3 shift by the
	 * width, 4-7 by the height, since those transforms swap the axes. Example: x=10, width=30
	 * gives 40, which callers negate to -40.
	 */
	private static int offsetByDirection(int mirror, int transform, int x, int width,
			int height) {
		if (mirror == 2) {
			switch (transform) {
			case 0:
				return x + width;
			case 1:
				return x + width;
			case 2:
				return x + width;
			case 3:
				return x + width;
			case 4:
				return x + height;
			case 5:
				return x + height;
			case 6:
				return x + height;
			case 7:
				return x + height;
			}
		}
		return 0;
	}
	
	//Advances the current action by one tick and draws it at the stored position.
	public final void playAndDraw( Graphics g ){
		if( Assets.isRuntimeTampered() ) return;
		// Column 1 of a sequence holds ticks per frame; a frame with value 3 is shown for 4 calls,
		// as the counter runs 0..3 before it advances.
		if( this.tickCounter < ((int[][]) this.sequences.elementAt( this.actionIndex ))[1][this.frameIndex] ){//If the frame count has not reached the specified number of frames.
			this.tickCounter++;//Increase the frame count.
		} else if( this.frameIndex < ((int[][]) this.sequences.elementAt( this.actionIndex ))[0].length - 1 ){
			this.frameIndex++;//Increase the frame index.
			this.tickCounter = 0;//Reset the frame count.
		}else{
			// After the last frame the action restarts from frame 0 of the action last set.
			this.setAction( this.loopAction );
		}
		drawFrame( g, this.actionIndex, this.frameIndex, this.posX, this.posY );//在的坐标中显示该帧
	}

	//Play animation
	public final void drawAt( Graphics g, int x, int y ) {
		// Same stepping as playAndDraw, but it steps without the tamper check and draws at the
		// given point instead of posX/posY.
		if( this.tickCounter < ((int[][]) this.sequences.elementAt( this.actionIndex ))[1][this.frameIndex] ){
			this.tickCounter++;
		} else if( this.frameIndex < ((int[][]) this.sequences.elementAt( this.actionIndex ))[0].length - 1 ){
			this.frameIndex++;
			this.tickCounter = 0;
		} else {
			this.setAction( this.loopAction );
		}
		drawFrame( g, this.actionIndex, this.frameIndex, x, y );
	}
	
	//Core drawing function
	/**
	 * 核心绘制函数 绘制动画帧
	 * @param g
	 * @param actionIndex 动作ID
	 * @param frameIndex 帧ID
	 * @param x
	 * @param y
	 */
	public final void drawFrame(Graphics g, int actionIndex, int frameIndex, int x, int y) {
		if (Assets.isRuntimeTampered())
			return;
		// Out-of-range indices are logged and skipped, so a bad action or frame draws nothing
		// instead of throwing.
		if (actionIndex >= this.sequences.size() || actionIndex < 0) {
			System.out.println("" + this.animName);
			System.out.println("actionIndex 越界: drawFrame(g," + actionIndex + ","
					+ frameIndex + "," + x + "," + y + ") 越界");
			return;
		}
		if (frameIndex >= ((int[][]) this.sequences.elementAt(actionIndex))[0].length
				|| frameIndex < 0) {
			System.out.println("--" + this.animName);
			System.out.println("FrameIndex 越界: drawFrame(g," + actionIndex + ","
					+ frameIndex + "," + x + "," + y + ") 越界");
			return;
		}
		//Get the ID of the frame.
		int frameID = ((int[][]) this.sequences.elementAt(actionIndex))[0][frameIndex];
		//Get the orientation of the face
		int orientation = ((int[][]) this.sequences.elementAt(actionIndex))[2][frameIndex];
		// Column 0 of a sequence holds an index into frameParts, not the frame's place in the
		// action.
		Vector frameGroup = (Vector) this.frameParts.elementAt(frameID);

		//Number of regions that make up this frame (images, collision, attack and defence areas).
		int partCount = frameGroup.size();
		for (int partIndex = 0; partIndex < partCount; partIndex++) {// All regions of the frame
			int xoffset = getIntAt(frameGroup, partIndex, 1);
			int yoffset = getIntAt(frameGroup, partIndex, 2);
			//Get the type of the current region.
			String type = (String) ((Vector) frameGroup.elementAt(partIndex))
					.elementAt(0);
			if (type.equals("Image")) {
				//Add images
				//x
				int imageOffsetX = getIntAt(frameGroup, partIndex, 3);
				//y
				int imageOffsetY = getIntAt(frameGroup, partIndex, 4);
				int imageWidth = getIntAt(frameGroup, partIndex, 5);
				int imageHeight = getIntAt(frameGroup, partIndex, 6);
				//Transform
				int transform = getIntAt(frameGroup, partIndex, 8);
				int imageIndex = getIntAt(frameGroup, partIndex, 7);
				// Mirrored parts are placed on the other side of the anchor: the offset becomes
				// -(x + width) or -(x + height), depending on the transform.
				if (orientation == 2) {
					xoffset = -offsetByDirection(orientation, transform, xoffset, imageWidth, imageHeight);
				}
				// Any orientation other than 0 or 2 resets the transform to 0, so the part's own
				// transform is dropped.
				if (orientation != 0) {
					int mirroredTransform = transform;
					if (orientation == 2) {
						// Swaps each transform with its horizontally mirrored one, pairing 0 and
						// 2, 1 and 3, 4 and 5, 6 and 7; unknown values become 0.
						switch (mirroredTransform) {
						case 0:
							mirroredTransform = 2;
							break;

						case 1:
							mirroredTransform = 3;
							break;

						case 2:
							mirroredTransform = 0;
							break;

						case 3:
							mirroredTransform = 1;
							break;

						case 4:
							mirroredTransform = 5;
							break;

						case 5:
							mirroredTransform = 4;
							break;

						case 6:
							mirroredTransform = 7;
							break;

						case 7:
							mirroredTransform = 6;
							break;

						default:
							mirroredTransform = 0;
							break;
						}
					} else {
						mirroredTransform = 0;
					}
					transform = mirroredTransform;
				}
				// A failed draw of one part is logged and the loop goes on with the remaining
				// parts.
				try {
					//20 is the TOP | LEFT anchor.
					g.drawRegion(this.images[imageIndex], imageOffsetX,
							imageOffsetY, imageWidth, imageHeight,
							transform, x + xoffset, y + yoffset, 20);
				} catch (Exception e) {
					System.out.println("" + imageIndex);
					System.out.println(" " + imageOffsetX + " " + imageOffsetY + " "
							 + imageWidth + " " + imageHeight);
					System.out.println(""+ this.animName+ " error on drawRegion: "+ e);
				}
			} else if (type.equals("Collision")) {
				//Values are parsed but not used.
				getIntAt(frameGroup, partIndex, 5);
				getIntAt(frameGroup, partIndex, 6);
				getIntAt(frameGroup, partIndex, 8);
			} else if (type.equals("Attack") || type.equals("Defince")) {
				getIntAt(frameGroup, partIndex, 5);
				getIntAt(frameGroup, partIndex, 6);
				getIntAt(frameGroup, partIndex, 8);
			}
		}
	}

	///Set the action and frame counter to 0.
	public final void setAction( int index ) {
		this.actionIndex = index;
		this.frameIndex = 0;
		this.tickCounter = 0;
		// Also resets the loop target, so the new action repeats until another one is set.
		this.loopAction = index;
	}
	
	//Determine if it's the last frame of the action
	public final boolean isLastFrame( int action,int frame  ){
		// True only for the last index of the action's frame list; an action index out of range
		// throws.
		return frame == ((int[][]) this.sequences.elementAt( action ))[0].length - 1;
	}
	
	//Parses the stored string value at the given column of the given region as an integer.
	static private int getIntAt( Vector frameGroup, int partIndex, int column ){
		// Values are stored as strings in readFrames, so each read parses them again.
		return Integer.parseInt( ((Vector)frameGroup.elementAt( partIndex )).elementAt( column ).toString() );
	}
	
	//Combines bytes 2 and 3 into a signed 16-bit value; bytes 0 and 1 are ignored.
	private static int bytesToShort( byte[] bs ){
		// Example: bytes {?, ?, 0x01, 0x02} give 258; byte 2 carries the sign, so {?, ?, 0xFF,
		// 0xFE} gives -2.
		return ( bs[2] << 8 ) | ( bs[3] & 0x00FF );
	}
	
 	//Load images
	private Image[] readImages( DataInputStream is ) {
		if( Assets.isRuntimeTampered() )
			return null;
		Image[] images = new Image[ this.imageCount ];// The number of images in the role sprite sheet
		for( int i = 0; i < this.imageCount; i++) {
			try {
				String name = is.readUTF();
				System.out.println("image name: "+name);
				// An image that fails to load is logged and left null, and drawing a part that
				// uses it then fails inside drawRegion's catch.
				images[i] = Image.createImage( "/"+name );
			} catch( IOException e ) {
				System.out.println( "Error on loadImages: "+e );
			}
		}
		
		return images;
	}

	//Read image count information from the file.
	private static int readImageCount( DataInputStream is ) {
		if( Assets.isRuntimeTampered() )
			return 0;
		int count = 0;
		try{
			byte[] bytes = new byte[4];
			// readFully waits for all four bytes; at the end of the file the count stays 0.
			is.readFully( bytes );
			count = bytesToShort( bytes );
		}catch( IOException e ){
			System.out.println("Error on loadImageNumber: "+e);
		}
		
		return count;
	}
	
	//Read the number of character's frames.
	private static int readFrameCount( DataInputStream is ){
		int count = 0;
		try{
			byte[] bytes = new byte[4];
			is.readFully( bytes );
			count = bytesToShort( bytes );
		}catch( IOException e ){
			System.out.println("Error on loadImageNumber: "+e);
		}
		
		return count;
	}
	
	//Load character frames, i.e., information of each region that makes up a frame.
	private void readFrames( DataInputStream is ){
		try{
			//Loop through each frame.
			for( int i = 0; i < this.frameCount; i++ ){
				//One picture, i.e., a frame, can be composed of several pictures.
				int count = readInt( is );//The number of portions that make up a frame.
				Vector frameGroup = new Vector( 0, 1 );//All pictures that make up an animation.
				for( int j = 0; j < count; j++ ){
					// Each part holds nine entries: type, x offset, y offset, source x, source y,
					// width, height, image index, transform; every entry except the type is stored
					// as a decimal string.
					Vector sub = new Vector( 0, 1 );
					String type = readString( is );//第1列：区域类型
					sub.addElement( type );
					int value = readInt( is );//第2列：x坐标偏移
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第3列：y坐标偏移
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第4列：图片x坐标
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第5列：图片y坐标
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第6列：宽
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第7列：高
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第8列：图片序号
					sub.addElement( Integer.toString( value ) );
					value = readInt( is );//第9列：翻转
					sub.addElement( Integer.toString( value ) );
					frameGroup.addElement( sub );
				}
				this.frameParts.addElement( frameGroup );//角色帧 - 一个帧(可以由数张原图构成)
			}			
		}catch( Exception e ){
			System.out.println("Error on loadFrams: "+e);
		}
	}
	
	//Calculate the mirrored x coordinate of an attack or defence area
	private int computeMirroredX(Vector frameGroup, int actionIndex, int frame, int partIndex) {
		int offsetX = getIntAt(frameGroup, partIndex, 1);
		int width = getIntAt(frameGroup, partIndex, 5);
		int height = getIntAt(frameGroup, partIndex, 6);
		int transform = getIntAt(frameGroup, partIndex, 8);
		// Takes the mirror flag from column 2 of the sequence at the frame's place in the action,
		// then negates the shifted x, as drawing does.
		int mirror = ((int[][]) this.sequences.elementAt(actionIndex))[2][frame];
		return -offsetByDirection(mirror, transform, offsetX, width, height);
	}

	// 初始化角色各项动作下的区域信息
	/**
	 * 初始化角色各项动作下的区域信息
	 */
	private void buildHitBoxes() {
		int partIndex;
		int attackCount, defenceCount;
		// Two passes over the same data: the first counts Attack and Defince parts to size each
		// frame's box array, and the second fills those arrays in the same order.
		for (int actionIndex = 0; actionIndex < this.sequences.size(); actionIndex++) {
			int[][] sequence = (int[][]) this.sequences.elementAt(actionIndex);
			int frame = 0;
			while (frame < sequence[0].length) {
				int frameId = sequence[0][frame];
				Vector frameGroup = (Vector) this.frameParts.elementAt(frameId);
				attackCount = 0;
				defenceCount = 0;
				partIndex = 0;
				while (partIndex < frameGroup.size()) {
					String type = (String) ((Vector) frameGroup.elementAt(partIndex)).elementAt(0);
					if (type.equals("Attack")) {
						attackCount++;
					} else if (type.equals("Defince")) {
						defenceCount++;
					}
					partIndex++;
				}
				// Each box is {x, y, width, height}, taken from columns 1, 2, 5 and 6 of the part.
				this.attackBoxes[actionIndex][frame] = new int[attackCount][4]; //Attack area in different actions
				this.defenceBoxes[actionIndex][frame] = new int[defenceCount][4]; //Defense area of different frames
				frame++;
			}
		}
		for (int actionIndex = 0; actionIndex < this.sequences.size(); actionIndex++) {
			int[][] sequence = (int[][]) this.sequences.elementAt(actionIndex);
			int frame = 0;
			while (frame < sequence[0].length) {
				int frameId = sequence[0][frame];
				Vector frameGroup = (Vector) this.frameParts.elementAt(frameId);
				attackCount = 0;
				defenceCount = 0;
				partIndex = 0;
				while (partIndex < frameGroup.size()) {
					String type = (String) ((Vector) frameGroup.elementAt(partIndex))
							.elementAt(0);
					if (type.equals("Attack")) {
						this.attackBoxes[actionIndex][frame][attackCount][0] = getIntAt(frameGroup, partIndex, 1);
						this.attackBoxes[actionIndex][frame][attackCount][1] = getIntAt(frameGroup, partIndex, 2);
						this.attackBoxes[actionIndex][frame][attackCount][2] = getIntAt(frameGroup, partIndex, 5);
						this.attackBoxes[actionIndex][frame][attackCount][3] = getIntAt(frameGroup, partIndex, 6);
						// For mirrored frames, x is replaced by the same negated shift used when
						// drawing, so boxes line up with the mirrored image.
						if (((int[][]) this.sequences.elementAt(actionIndex))[2][frame] == 2) {
							this.attackBoxes[actionIndex][frame][attackCount][0] 
							      = computeMirroredX(frameGroup, actionIndex, frame, partIndex);
						}
						attackCount++;
					} else if (type.equals("Defince")) {
						this.defenceBoxes[actionIndex][frame][defenceCount][0] = getIntAt(frameGroup, partIndex, 1);
						this.defenceBoxes[actionIndex][frame][defenceCount][1] = getIntAt(frameGroup, partIndex, 2);
						this.defenceBoxes[actionIndex][frame][defenceCount][2] = getIntAt(frameGroup, partIndex, 5);
						this.defenceBoxes[actionIndex][frame][defenceCount][3] = getIntAt(frameGroup, partIndex, 6);
						if (((int[][]) this.sequences.elementAt(actionIndex))[2][frame] == 2) {
							this.defenceBoxes[actionIndex][frame][defenceCount][0] = computeMirroredX(frameGroup,
									actionIndex, frame, partIndex);
						}
						defenceCount++;
					}
					partIndex++;
				}
				frame++;
			}
		}
	}

	//Read character sequences.
	private void readSequences( DataInputStream is ) {
		for( int i = 0; i < this.actionCount; i++ ) {
			int count = readInt( is );// The number of frames included in this set of actions.
			
			this.boundingBoxes[i][0] = readInt( is );//偏移
			this.boundingBoxes[i][1] = readInt( is );
			this.boundingBoxes[i][2] = readInt( is );
			this.boundingBoxes[i][3] = readInt( is );
			
			// Six rows per action: frame ID, ticks, orientation, then three values that are read
			// but not used here.
			int[][] sequence = new int[ 6 ][ count ];
			for( int j = 0; j < count; j++ ) {
				sequence[0][j] = readInt( is );// Frame ID
				sequence[1][j] = readInt( is );// Ticks to show the frame
				sequence[2][j] = readInt( is );// Orientation
				sequence[3][j] = readInt( is );
				sequence[4][j] = readInt( is );
				sequence[5][j] = readInt( is );
			}
			
			//The attack area of this group of animations (1st dimension: action: 2nd dimension: frame)
			this.attackBoxes[i] = new int[count][][];
			//The protection range of this group of animations (1st dimension: action: 2nd dimension: frame)
			this.defenceBoxes[i] = new int[count][][];
			
			this.sequences.addElement( sequence );//角色动作
		}
		
	}
	
	//Read string
	private static String readString( DataInputStream is ){
		// On a read failure the part is treated as an "Image" part.
		String fallback="Image";
		try{
			return is.readUTF();
		}catch (IOException e)
		{
			System.out.println("Error on Animation loadUTF: "+e);
		}
		return fallback;
	}
	
	//Read integer
	private static int readInt( DataInputStream is ) {
		int value = 0;
		try {
			byte[] bytes = new byte[4];
			// As with the count readers, all four bytes are read; at the end of the file it stays 0.
			is.readFully( bytes );
			value = bytesToShort( bytes);//Convert bytes to integer
		}catch( IOException e ) {
			System.out.println( "Error on loadInt: "+e );
		}
		return value;
	}
}
