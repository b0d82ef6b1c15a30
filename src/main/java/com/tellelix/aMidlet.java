package com.tellelix;

import prirolix.PaySystem;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public class aMidlet extends Midlet
{
	private Display display = null;
	private myother.WaitCanvas gameCanvas= null;
	private boolean paid =  false;
	private Displayable previousScreen = null;

	private myother.ConfigLoader settings = null;
    
    public aMidlet()
    {
    	this.display = Display.getDisplay(this);
    	this.previousScreen = this.display.getCurrent();
		if (this.settings == null)
			this.settings = new myother.ConfigLoader();
		
		this.paid = PaySystem.isPayed();
		
        this.gameCanvas = new myother.WaitCanvas(this);
    }

	protected void destroyApp(boolean unconditional)
	{
		 myother.ImageLoader.logMessage("游戏即将退出");
        if (this.gameCanvas != null)
        { 
        	// Clearing the shared flag also ends the wait loop in startApp if it is still polling.
        	myother.WaitCanvas.running = false;
		}

        try
        {
            super.destroyApp(unconditional);
        }
        catch (Exception e)
        {
			e.printStackTrace();
        }
	}

	protected void pauseApp()
	{
		try {
            super.pauseApp();
            
        } catch (Exception e) {
        
        }
	}
    
	/**
	 * Shows the wait canvas until it stops running, then starts the game if it has been paid for.
	 */
    protected void startApp()
    {
    	if (this.gameCanvas != null)
		{
			this.gameCanvas.prepare();
		}
    	
        this.display.setCurrent(this.gameCanvas);
        myother.ImageLoader.logMessage("等待游戏");
		// Blocks startApp, polling every 500 ms until WaitCanvas.running is cleared here on
		// PaySystem.isExit or elsewhere.
		while(myother.WaitCanvas.running)
		{
			if(PaySystem.isExit)
			{
				myother.WaitCanvas.running = false;
				myother.ImageLoader.logMessage("游戏退出");
			}
			try
			{
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
        myother.ImageLoader.logMessage("等待结束");
        // Payment is read again after the wait, so a purchase made during it counts; when unpaid,
        // startApp returns without starting the game.
        paid = PaySystem.isPayed();
        if(paid)
        {
        	try
        	{
        		// Restores the screen that was current at construction, before the parent's
        		// startApp sets the scene.
        		if(this.previousScreen != null)
					this.display.setCurrent(this.previousScreen);
				super.startApp();
        		
        	}
        	catch (Exception e)
    		{
    			myother.ImageLoader.logMessage("出现异常");
    			e.printStackTrace();
    		}

        }
    }
    
}
