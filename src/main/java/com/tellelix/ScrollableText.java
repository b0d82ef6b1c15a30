/*
 * Breaks a string into lines that fit a pixel width in the given font, then draws only as many
 * lines as fit the height, plus a scroll bar when there are more. layoutText must run before
 * paint, since it sets the position, sizes and line list and resets the scroll offset to the top.
 * scrollDown and scrollUp shift that offset one line at a time and do nothing when every line
 * already fits.
 */
package com.tellelix;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollableText
{
	private int padding = 4;//文字距离文本框边框的距离
	private int x;
	private int y;	
	private int textWidth;//在不允许滚动的情况下指字符宽度 ，在允许滚动的情况下指显示文本框宽度
	private int height;//显示高度
	private int lineHeight;//行高
	private int visibleLines;
	private int scrollStep = 1;
	private int scrollOffset;	
	private int lineCount;
	private boolean scrollable; 
	
	private Vector lines = new Vector( 1, 1 );//字符串数组
	private Vector chars = new Vector();
	private String text = "";
	private Font font = Font.getDefaultFont();
	
	public ScrollableText( Font font ){
		this.font = font;
		lineHeight = this.font.getHeight();
	}
	
	//参数说明:原字符串,左上角坐标x,左上角坐标y,字符宽度,最大高度
	public final void layoutText( String s, int x, int y, int width, int height ){
		// Passing the same text again returns here, so a new position or size given with unchanged
		// text is ignored.
		if ( text.equals( s ) ) return;
		text = s;
		this.x = x;
		this.y = y;
		// Twice the padding is removed, so width 100 with padding 4 leaves 92 pixels for text.
		textWidth = width - ( padding << 1 );
		this.height = height;
		// Integer division: height 50 with 12-pixel lines shows 4 lines.
		visibleLines = this.height / lineHeight;
		splitLines( s );

		this.scrollable = this.lineCount > this.visibleLines;
		if ( this.scrollable ) {
			this.textWidth = width - ( padding << 1 );
		}
		this.scrollOffset = 0;
	}
	
    //将字符串拆分成行
	private void splitLines( String str ){	
		Vector lines = this.lines;
		Vector chars = this.chars;

		lines.removeAllElements();
		lines.setSize( 0 );
		chars.removeAllElements();
		chars.setSize( 0 );
		int count = str.length();//字符总数
		for( int i = 0; i < count; i++ ){
			String temp = str.substring( i, i + 1 );
			chars.addElement( temp );
		}//---得到的是字符串数组x1----
		
		StringBuffer sb = new StringBuffer();//根据每行容纳的字符宽度，计算每行的字符数组
		for( int i = 0; i < chars.size(); i++ ){		
			String c = (String)chars.elementAt( i );
			String temp = stripMarkers( c );//去掉|和[
			// A character that would make the line reach textWidth starts a new line first; if the
			// buffer is empty, an empty line is added.
			if( font.stringWidth( sb.toString() ) + font.stringWidth( temp ) >= textWidth ){
				lines.addElement( sb.toString() );//限定以宽度为准
				sb.setLength( 0 );
			}
			sb.append( temp );
			// A '|' or '[' ends the current line; stripMarkers has already removed it, so the
			// marker itself is never drawn.
			if( c.indexOf( "|", 0 ) != -1 || c.indexOf( "[" ) != -1 ){
				lines.addElement( sb.toString() );
				sb.setLength( 0 );
			}
		}	
		if( sb.length() > 0 ){
			lines.addElement( sb.toString() );
			sb.setLength( 0 );
		}
		//----得到的是字符串数组x2-----
		
		lineCount = lines.size();//行总数	
		chars.removeAllElements();
		chars.trimToSize();
	}
	
	
	public final void paint( Graphics g ){
		if( scrollable ) {//有滚动
			g.setColor( 0x916A27 );
			g.fillRect( x + textWidth + padding, y, padding, height - 5 );
			// Only reached when scrollable, so the divisor is at least 1; offset 2 with 4 hidden
			// lines gives 50 percent.
			int barPercent = scrollOffset * 100 / ( lineCount-visibleLines );
			g.setColor( 0x000000 );// 黑色
			g.fillRect( x + textWidth + padding - 1, y + ( height - 10 ) * barPercent / 100 - 1, padding + 2, 7 );
			g.setColor( 0xFFE29D );
			g.fillRect( x + textWidth + padding, y + ( height - 10 ) * barPercent / 100, padding, 5 );
		}// end if
		g.setColor( 0x00F4FF );
		for( int i = scrollOffset, j = 0; i < lineCount; i++ ){
			if( i - scrollOffset >= visibleLines )//有最大行数
				break;
			// 0x14 is the TOP | LEFT anchor.
			g.drawString( ( (String)lines.elementAt( i ) ), x, y + j++ * lineHeight, 0x14 );
		}
	}
	
	// 向下滚动 每次移动1格
	public final void scrollDown(){
		if( ! scrollable ) return;
		 scrollOffset+=scrollStep;
		 if(scrollOffset>=lineCount-visibleLines )
			 scrollOffset=lineCount-visibleLines;
	 }
	 
	 //向上滚动 每次移动一格
	 public final void scrollUp(){
		if( ! scrollable ) return;
		scrollOffset-=scrollStep;
		if(scrollOffset<=0)
			scrollOffset=0;
	 }

	//提取除了|[的其他部分
	private static String stripMarkers( String s ){
		StringBuffer sb = new StringBuffer();
		for( int i = 0; i < s.length(); i++ ){
			if( s.charAt( i ) != '|' && s.charAt( i ) != '[' )
				sb.append( s.charAt( i ) );
		}
		return sb.toString();
	}
}
