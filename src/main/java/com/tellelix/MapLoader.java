/*
 * Loads a map resource and serves it to drawing and game logic. The constructor reads a table of
 * object templates and then layers of placed instances, which copy the template with the matching
 * worldIndex; templates must come first because the layer pass searches them. Each layer is a
 * Vector of objects paired with an order Vector of index strings. paint draws through the order
 * list, while sortCurrentLayer, addObject and removeObject keep the two in step. The last layer
 * acts as the current one for collision, nearby search, sorting and edits, and mission data comes
 * from separate resources.
 */
package com.tellelix;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MapLoader
{
	/**
	 * Templates in file order; lookups by worldIndex take the first match.
	 */
	private Vector objects=new Vector(0, 1);
	/**
	 * One Vector of WorldObject per layer, painted first to last; an entry is null when its id
	 * matched no template.
	 */
	private Vector layers=new Vector(0, 1);
	/**
	 * Parallel to layers: for each layer, the indices of its objects as decimal strings, in
	 * drawing order.
	 */
	private Vector layerOrder=new Vector(0, 1);
	private int mapWidth=0x0;
	private int mapHeight=0x0;
	/**
	 * limitScrollLeft stops at 240 - mapWidth and limitScrollRight never passes 0, while
	 * setScrollX sets any value.
	 */
	private int scrollX=0x0;
	private int scrollY=0x0;
  private WorldObject focusObject=null;
	private String mapName="";
	/**
	 * Both passes share one stream, so objects must be read before layers. Read errors do not
	 * throw here: readInt yields 0 and readString its default.
	 */
	public MapLoader(String mapName)
	{
		System.out.println(new StringBuffer().append("Load Map:").append(mapName).
				toString());
		this.mapName=mapName;
	  DataInputStream stream=new DataInputStream(Assets.getResourceStream(getClass(), new StringBuffer().append("/").append(mapName).
               toString()) );
		loadObjects(stream);
		loadLayers(stream);

		try
		{
              stream.close(); 
			
		}
			catch(IOException iOException)
		{
			iOException.printStackTrace();
		}
	  System.gc();
	}
	public final void paint(Graphics graphics)
	{
		// Declared outside the try so the error message can report the last order index read.
		int objIdx=0x0;
		try
		{
			if(layers!=null)
			{
			
			    for(int layerIdx=0x0;layerIdx < layers.size();
				layerIdx++)
	          {
			  Vector layerObjects=(Vector)layers.elementAt(layerIdx);
		      Vector layerOrderList=(Vector)layerOrder.elementAt(layerIdx);
			    for(int orderIdx=0x0;orderIdx < layerObjects.size();
				orderIdx++)
			  {
			  // The order list picks the object, so drawing follows the sorted order while objects
			  // keep their positions.
			  objIdx=Integer.parseInt(layerOrderList.elementAt(orderIdx).toString());

				((WorldObject)layerObjects.elementAt(objIdx)).
				draw(graphics, scrollX, scrollY);
			  }
	      }
		  return;
			}
	    }	
			catch(Exception exception)
		{
	    // Any exception ends drawing for this call, and later layers are skipped.
	    exception.printStackTrace();
	    System.out.println(new StringBuffer().
	    append("Error on PaintMap(): ").append(objIdx).
	    toString());
	    }
	
	}
	/**
	 * Record layout per object: id, image path, kind, type, then counted lists of attribute
	 * strings, 4-int boxes and mission ids. These are followed by a drop table with a row count, a
	 * column count and rows×columns ints.
	 */
	private void loadObjects(DataInputStream stream)
	{

		int objCount=this.readInt(stream);
		int objIdx=0;
		for(;objIdx < objCount;objIdx++)
		{
			int id=this.readInt(stream);
			String imgPath=this.readString(stream);
			int kind=this.readInt(stream);
			int type=this.readInt(stream);
	        int collCount=this.readInt(stream);
			Vector attributes=new Vector(0, 1);
			Vector boxes=new Vector(0, 1);
			int itemIdx=0;
			for(;itemIdx < collCount;itemIdx++)
			{
				attributes.addElement(this.readString(stream));
			}

			// collCount is reused for the boxes, each read as x, y, width and height as
			// findCollision uses them.
			collCount = this.readInt(stream);
			itemIdx=0;
			for(;itemIdx < collCount;itemIdx++)
			{
				int[] box = new int[4];
				box[0x0] = this.readInt(stream);
				box[0x1] = this.readInt(stream);
				box[0x2] = this.readInt(stream);
				box[0x3] = this.readInt(stream);
				boxes.addElement(box);
			}

			collCount = this.readInt(stream);
			Vector missions = new Vector(0, 1);
			itemIdx=0;
			for(;itemIdx < collCount;itemIdx++)
			{
				int mid = this.readInt(stream);
				// Mission files are named by the mission id, so id 7 opens "/mis_7.mi".
				String fileName = new StringBuffer().append("mis_").append(mid).
						append(".mi")
						.toString();
			    DataInputStream missionStream = new DataInputStream(Assets.
						getResourceStream(getClass(), new StringBuffer()
						.append("/")
						.append(fileName)
						.toString()));
				// Each mission resource holds a title, an entry count and that many (id, message)
				// pairs.
				String title = this.readString(missionStream);
				Vector mission = new Vector(0, 1);
				int entryCount = this.readInt(missionStream);
				Vector entries = new Vector(0, 1);
				int entryIdx = 0x0;
				for(;entryIdx < entryCount;entryIdx++)
				{
					Vector entry = new Vector(0, 1);
					int entryId = this.readInt(missionStream);
					String message = this.readString(missionStream);
					entry.addElement(Integer.toString(entryId));
					entry.addElement(message);
					entries.addElement(entry);
				}

				try
				{
					missionStream.close();
				}
				catch(IOException iOException)
				{
					iOException.printStackTrace();
				}
				// A mission is stored as [title, "2", entries, id string], and each entry as [id
				// string, message].
				mission.addElement(title);
				mission.addElement("2");
				mission.addElement(entries);
				mission.addElement(Integer.toString(mid));
				missions.addElement(mission);
			}

			// Rows are stored as decimal strings, row by row; zero rows leave drops empty.
			int dropCount = this.readInt(stream);
			int colCount = this.readInt(stream);
			Vector drops = new Vector(0, 1);
			itemIdx=0;
			for(;itemIdx < dropCount;itemIdx++)
			{
				Vector row=new Vector(0, 1);
				int colIdx=0;
				for(;colIdx < colCount;colIdx++)
				{
					row.addElement(Integer.toString(this.readInt(stream)));
				}

				drops.addElement(row);
				System.out.println(new StringBuffer().append("掉落内容:")
						.append(row).toString()
				);
			}

			WorldObject worldObject=new WorldObject(id, kind, type, imgPath,
					attributes, boxes, missions, drops);
			objects.addElement(worldObject);
		}
	}
	/**
	 * Reads map size, then per layer a count and, for each placed object: id, an action flag, x,
	 * y, the action, an attribute flag and list, and a tile-model flag with four clip ints.
	 * Optional data follows a flag only when it equals 1; any other value means it is absent.
	 */
	private void loadLayers(DataInputStream stream)
	{
		mapWidth = this.readInt(stream);
		mapHeight = this.readInt(stream);
		int layerCount=this.readInt(stream);
		int layerIdx=0;
		for(;layerIdx < layerCount;layerIdx++)
		{
		  int objCount=this.readInt(stream);
	  	  System.out.println(new StringBuffer().append("第i个地图第j层的元素数: ").append(objCount).toString());
		    
			Vector layerObjects=new Vector(0, 1);
			Vector order=new Vector(0, 1);
			int objIdx=0;
			for(;objIdx < objCount; objIdx++)
			{
				WorldObject instance=null;
				int id=this.readInt(stream);
				int hasAction=this.readInt(stream);
				int objX=this.readInt(stream);
				int objY=this.readInt(stream);
				int action=0;
				int tileClipX=0;
				int tileClipY=0;
				int tileClipWidth=0;
				int tileClipHeight=0;
				Vector attributes=new Vector(0, 1);
				if(hasAction == 0x1)
				{
					action=this.readInt(stream);
				}

				int hasAttributes = this.readInt(stream);
				if(hasAttributes == 0x1)
				{
					int attrCount = this.readInt(stream);
					int attrIdx = 0x0;
					for(;attrIdx < attrCount;attrIdx++)
					{
						attributes.addElement(this
								.readString(stream));
					}
				}
				    // The region fields are set on every instance; without a tile model they stay
				    // 0, and useRegion holds the flag as read.
				    int isTileModel = this.readInt(stream);
					if(isTileModel==1)
					{
					tileClipX = this.readInt(stream);
					tileClipY = this.readInt(stream);
                    tileClipWidth = this.readInt(stream);
					tileClipHeight = this.readInt(stream);
					System.out.println(new StringBuffer().append("isTileModel: ").append(isTileModel)
					.append(" tileClipX: ").append(tileClipX)
				    .append(" tileClipY: ").append(tileClipY).toString());
					}

				// The first template with a matching worldIndex is copied at (objX, objY). With no
				// match, instance stays null and null is still added.
				int tableIdx = 0;
				for(; tableIdx < objects.size(); tableIdx++)
				{
					if(id == ((WorldObject)
							objects.elementAt(tableIdx)).worldIndex)
					{
						instance = new WorldObject((WorldObject)
								objects.elementAt(tableIdx), objX, objY);
						instance.useRegion=isTileModel;
					instance.regionX=tileClipX;
					instance.regionY=tileClipY;
					instance.regionW=tileClipWidth;
					instance.regionH=tileClipHeight;

						// Per-instance attributes and action replace the template's only when
						// their flags were 1.
						if(hasAttributes == 0x1)
						{
							instance.setAttributes(attributes);
						}
						if(hasAction == 0x1)
						{
							instance.setAnimIndex(action);
						}
						break;
					}
				}

				layerObjects.addElement(instance);
				// The initial order is file order: object k is drawn k-th until sortCurrentLayer
				// runs.
				order.addElement(Integer.toString(objIdx));
			}

			layers.addElement(layerObjects);
			layerOrder.addElement(order);
		}
	  System.out.println("Finishe load_Map_Object");
	}

	/**
	 * Reads a standalone object list in the loadObjects record layout but without a drop table, so
	 * each object gets an empty drops Vector. The result is in file order and touches neither
	 * objects nor layers.
	 */
	public final Vector loadObjectList(String fileName)
	{
		DataInputStream stream=new DataInputStream(Assets.getResourceStream(getClass(), new StringBuffer().append("/").append(fileName).
                  toString()) );
           int objCount=this.readInt(stream);
		   Vector loaded=new Vector(0, 1);
		int objIdx=0;
		for(;objIdx < objCount;objIdx++)
		{
			WorldObject worldObject=null;
			int id=this.readInt(stream);
			System.out.println(new StringBuffer().append("load_Object id: ").append(id).toString());
			String imgPath=this.readString(stream);
			System.out.println(new StringBuffer().append("load_Object imagePath: ").append(imgPath).toString());
			int kind=this.readInt(stream);
			int type=this.readInt(stream);
			int collCount=this.readInt(stream);
			Vector attributes=new Vector(0, 1);
			Vector boxes=new Vector(0, 1);
			int itemIdx=0x0;
			for(;itemIdx < collCount;itemIdx++)
			{
				attributes.addElement(this.readString(stream));
			}

			collCount=this.readInt(stream);
			itemIdx=0x0;
			for(;itemIdx < collCount;itemIdx++)
			{
				int[] box=new int[4];
				box[0x0]=this.readInt(stream);
				box[0x1]=this.readInt(stream);
				box[0x2]=this.readInt(stream);
				box[0x3]=this.readInt(stream);
				boxes.addElement(box);
			}

			collCount=this.readInt(stream);
			System.out.println(new StringBuffer().append("任务数:").append(collCount).
					toString()
			);
			Vector missions=new Vector(0, 1);
			itemIdx=0x0;
			for(;itemIdx < collCount;itemIdx++)
			{
				int mid=this.readInt(stream);
				// Mission files are named by the mission id, as in loadObjects.
				String missionFileName=new StringBuffer().append("mis_").append(mid).
						append(".mi")
						.toString();
			DataInputStream missionStream=new DataInputStream(Assets.getResourceStream(getClass(), new StringBuffer().append("/").append(missionFileName).
                  toString()) );
			String title=this.readString(missionStream);
				Vector mission=new Vector(0, 1);
				int entryCount=this.readInt(missionStream);
				Vector entries=new Vector(0, 1);
				int entryIdx=0x0;
				for(;entryIdx < entryCount;entryIdx++)
				{
					Vector entry=new Vector(0, 1);
					int entryId=this.readInt(missionStream);
					String message=this.readString(missionStream);
					entry.addElement(Integer.toString(entryId));
					entry.addElement(message);
					entries.addElement(entry);
				}

				try
				{
					missionStream.close();
				}
				catch(IOException iOException)
				{
					iOException.printStackTrace();
				}
				mission.addElement(title);
				mission.addElement("2");
				mission.addElement(entries);
				mission.addElement(Integer.toString(mid));
				missions.addElement(mission);
			}

			Vector drops=new Vector(0, 1);

			// The first object always gets its own image. Later objects share the image of the
			// first earlier object with the same path, and load their own when none has it.
			if(loaded.size()==0)
			{
				worldObject = new WorldObject(id, kind, type, imgPath,
						attributes, boxes, missions, drops);
			}
			else
			{
				itemIdx=0x0;
				for(;itemIdx < loaded.size();itemIdx++)
				{
					WorldObject loadedObject=(WorldObject)
							loaded.elementAt(itemIdx);
					if(loadedObject.imagePath.equals(imgPath))
					{
						// On a path match, only kind 0 shares the image and kind 1 the animation;
						// other kinds still load from imgPath.
						if(kind == 0x0)
						{
							worldObject = new WorldObject(id, kind, type,
									loadedObject.image, loadedObject.imagePath, attributes, boxes,
									missions);
						}
						else if(kind == 0x1)
						{
							worldObject = new WorldObject(id, kind, type,
									loadedObject.animation, attributes, boxes,
									missions);
						}
						else
						{
							worldObject  = new WorldObject (id, kind, type,
									imgPath, attributes, boxes, missions, drops);
						}
						break;
					}
					else
					{
						// A non-matching earlier object builds a fresh object here, which a later
						// match replaces before the break.
						worldObject  = new WorldObject (id, kind, type,
								imgPath, attributes, boxes, missions, drops);
					}
				}

			}

			loaded.addElement(worldObject );
		}

		try
		{
		  stream.close(); 
			
		}
			catch(IOException iOException)
		{
			iOException.printStackTrace();
		}

		return loaded;
	}

	/**
	 * Every field takes four bytes of the stream. A read error prints the exception and returns 0,
	 * so a loop driven by a failed count does not run.
	 */
	private static int readInt(DataInputStream stream)
	{
		int loadInt=0x0;
		try
		{
			byte[] bytes=new byte[0x4];
			stream.readFully(bytes);
			// Only bytes 2 and 3 count, as a signed big-endian 16-bit value: 00 00 01 2C gives
			// 300, 00 00 FF FE gives -2 because bytes[2] sign-extends, and 00 01 00 00 gives 0.
			loadInt=bytes[0x2] << 0x8 | bytes[0x3] & 0xff;
		}
			catch(IOException ioexception)
		{
			System.out.println(new StringBuffer().append("Error on loadBytes: ").
					append(ioexception).toString());
		}

		return loadInt;
	}

	/**
	 * readUTF reads a two-byte length followed by modified UTF-8. On error the exception is
	 * printed and "good" is returned.
	 */
	private static String readString(DataInputStream stream)
	{
		String s="good";
		try
		{
			s=stream.readUTF();
		}
			catch(IOException ioexception)
		{
			System.out.println(new StringBuffer().append("Error on loadUTF: ").
					append(ioexception).toString());
		}

		return s;
	}

	/**
	 * Moves only horizontally; the limit methods decide how far.
	 */
	private void scroll(int distance)
	{
		scrollX+=distance;
	}
  public final void setFocusObject(WorldObject object)
	{
		focusObject=object;
	}
  public final WorldObject getFocusObject()
	{
		return focusObject;
	}

	 public final int getScrollX()
	{
		return scrollX;
	}
	 public final int getScrollY()
	{
		return scrollY;
	}

	 public final int getMapWidth()
	{
		return mapWidth;
	}
	 public final int getMapHeight()
	{
		return mapHeight;
	}

	 /**
	  * Scrolls the map left by distance, but never past the point where the right edge meets the
	  * 240-pixel view width. With scrollX = 0, mapWidth = 400 and distance = 200, only 160 is moved.
	  */
	 public final void limitScrollLeft(int distance)
	{
		int remaining=0;
		if((remaining=scrollX-240+mapWidth)>=distance)
		{
			scroll(-distance);
		}
		else
		{
			scroll(-remaining);
		}
	}

	 /**
	  * Moves only when the result stays at or below 0, otherwise not at all: from scrollX = -10, a
	  * distance of 20 is refused while 10 is taken.
	  */
	 public final void limitScrollRight(int distance)
	{
		if(scrollX+distance<=0x0)
		{
			scroll(distance);
		}
	}
	 /**
	  * Returns the first object in the current layer's list order, not drawing order, that
	  * collidesWith accepts for one of the boxes, or null. Kind 0 passes its hitBoxes as stored,
	  * and kind 1 shifts its bounding box by posX and posY; other kinds never collide. Comparing
	  * by identity keeps an object from hitting itself.
	  */
	 public final WorldObject findCollision(WorldObject object)
	{
		if(object.kind==0x0)
		{
			int boxIdx=0x0;
			for(;boxIdx < object.getHitBoxCount();boxIdx++)
			{
				int[] box=(int[]) object.hitBoxes.elementAt(boxIdx);
				int boxX=box[0x0];
				int boxY=box[0x1];
				int boxW=box[0x2];
				int boxH=box[0x3];
				int objIdx=0x0;
				for(;objIdx < getCurrentLayer().size();objIdx++)
				{
					WorldObject other=(WorldObject)
							getCurrentLayer().elementAt(objIdx);
					if(object!=other)
					{
						if(other.collidesWith(boxX, boxY, boxW,
								boxH))
						{
							return other;
						}
					}
				}
			}

			return null;
		}
		else if(object.kind==0x1)
		{
			int boxIdx=0x0;
			for(;boxIdx < object.getHitBoxCount();boxIdx++)
		    {
				int[] box=object.getBoundingBox();
				int boxX=box[0x0]+object.posX;
				int boxY=box[0x1]+object.posY;
				int boxW=box[0x2];
				int boxH=box[0x3];
				int objIdx=0x0;
				for(;objIdx < getCurrentLayer().size();objIdx++)
				{
					WorldObject other=(WorldObject)
							getCurrentLayer().elementAt(objIdx);
					if(object!=other)
					{
						if(other.collidesWith(boxX, boxY, boxW,
								boxH))
						{
							return other;
						}
					}
				}
		    }

		return null;
	}
	else
	{
		return null;
	}
	}
	 /**
	  * Only kind 1 searches; others get an empty Vector. Another object is gathered when its posY
	  * is within 12 of this one's (100 and 112 pass, 100 and 113 fail) and its defence box
	  * overlaps an attack box shifted by this object's position. It is added once for each attack
	  * box that reaches it.
	  */
	 public final Vector findNearby(WorldObject object)
	{
		Vector result=new Vector(0, 1);
		if(object.kind==0x1)
		{
			int boxIdx=0x0;
			for(;boxIdx < object.getAttackBoxCount();boxIdx++)
			{
				int[] box=object.getAttackBox(boxIdx);
				int objIdx=0x0;
				for(;objIdx < getCurrentLayer().size();objIdx++)
			{
					WorldObject other=(WorldObject)
							getCurrentLayer().elementAt(objIdx);
					if(java.lang.Math.abs(other.posY-
							object.posY) < 0xd)
					{
						if(object!=other)
				        {
							if(other.collidesWithDefenceBox(box[0x0]+
									object.posX, box[0x1]+object.posY,
									box[0x2], box[0x3]))
							{
								result.addElement(other);
							}
				        }
					}
			}
			}

			return result;
	}

	else
	{
		return result;
	}
	}
	public final void setScrollX(int x)
	{
		scrollX=x;
	}
    public final void setScrollY(int y)
	{
		scrollY=y;
	}
    /**
     * The last layer read is the current one; with no layers, elementAt(-1) throws
     * ArrayIndexOutOfBoundsException.
     */
    public final Vector getCurrentLayer()
	{
		return (Vector) layers.elementAt(layers.size()-0x1);
	}
   /**
    * Returns the shared template itself or null, searching templates only and not layers.
    */
   public final WorldObject findObjectById(int worldIndex)
	   {
		WorldObject found=null;
		int objIndex=0;
	   for(;objIndex < objects.size();objIndex++)
				 {
				if(((WorldObject)objects.elementAt(objIndex)).worldIndex==
				worldIndex)
					  {
				    found= (WorldObject)objects.elementAt(objIndex);
				break;
					  }
		}

		return found;
	}

    // 按底边（posY + 图像高度）对当前层的绘制顺序做插入排序
    public final void sortCurrentLayer()
	{
		if(layers!=null)
		{
			Vector layerObjects=(Vector)layers.elementAt(layers.size()-0x1);
			Vector order=(Vector)layerOrder.elementAt(layers.size()-0x1);
			// Only order strings move, so objects keep their indices and other order entries stay
			// valid. The strict < leaves equal bottoms as they were. E.g. bottoms 50 then 40 are
			// swapped, so the object reaching further down draws last, over the other.
			int i=0x1;
			for(;i < layerObjects.size();i++)
		    {
			int j=i;
		    for(;j > 0x0;j--)
			{
			WorldObject current=(WorldObject)layerObjects.elementAt(Integer.parseInt
			(order.elementAt(j).toString()));
			WorldObject previous=(WorldObject)layerObjects.elementAt(
			Integer.parseInt(order.elementAt(j-0x1).toString()));
			if(current.posY+current.getImageHeight()<
			previous.posY+previous.getImageHeight())
			{
			int swapValue=Integer.parseInt(order.elementAt(j).
			toString());
			order.setElementAt(Integer.toString
			(Integer.parseInt(order.elementAt(j-0x1).
			toString())), j);
			order.setElementAt(Integer.toString(swapValue), j-
			0x1);
			}
			    }
		    }
	    }else
	{
		    return;
    }
	}
     /**
      * Removing from layerObjects shifts every later object down one index, so the order entries
      * must be renumbered to match. E.g. order [2, 0, 1] with obj at index 0 becomes [1, 0, 0],
      * and dropping position 1 leaves [1, 0].
      */
     public final void removeObject(WorldObject obj)
	{
		Vector layerObjects=(Vector)layers.elementAt(layers.size()-0x1);
		Vector order=(Vector)layerOrder.elementAt(layerOrder.size()-0x1);
		boolean findObj=false;
		int foundPos=0;
		int foundIndex=0;
		int pos=0x0;
		for(;pos < order.size();pos++)
		{
			int index;
			if(layerObjects.elementAt(index=Integer.parseInt(order.
			elementAt(pos).
					toString()))==obj&&!findObj)
			{
				foundPos=pos;
				foundIndex=index;
				findObj=true;
				// 找到后从头再扫一遍，把后面的下标减一
				pos=-0x1;
			}
			else if(findObj)
			{
			if(index>foundIndex)
			{
			index--;
			order.setElementAt(Integer.toString(index), pos);
			}
			}
		}
		// Renumbering rewrites entries but removes none, so foundPos still points at the entry
		// that named obj.
		order.removeElementAt(foundPos);
		layerObjects.removeElement(obj);
	}

	 public final void removeFromLayer(WorldObject object)
	{
		removeObject(object);
	}

	 /**
	  * The new object is appended and drawn last until sortCurrentLayer reorders it.
	  */
	 public final void addObject(WorldObject object)
	{
		Vector layerObjects=(Vector)layers.elementAt(layers.size()-0x1);
		Vector orderList=(Vector)layerOrder.elementAt(layerOrder.size()-0x1);
		layerObjects.addElement(object);
		orderList.addElement(Integer.toString(layerObjects.size()-0x1));
	}
	public final void appendObject(WorldObject object)
	{
		addObject(object);
	}

	 /**
	  * Removes every object in the current layer whose layer field equals type. After a removal
	  * the recursive call rescans from the start, because later indices have shifted.
	  */
	 public final void removeObjectsByType(int type)
	{
		Vector currentLayer = getCurrentLayer();
		int idx = 0;
		for(;idx < currentLayer.size();idx++)
		{
			WorldObject object=(WorldObject)currentLayer.
					elementAt(idx);
			if(object.layer==type)
				{
				removeObject(object);
				removeObjectsByType(type);
			}
		}
	}

	public final String getMapName()
	{
		return mapName;
	}

	/**
	 * Afterwards paint and sortCurrentLayer return at once.
	 */
	public final void clear()
	{
		layers=null;
		objects=null;
	}
	static
	{
		new Vector();
	}
}
