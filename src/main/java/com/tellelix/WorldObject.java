package com.tellelix;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldObject
{

    int worldIndex;
    int kind;
    int posX;
    int posY;
    int layer;
    Vector attributes;
    Vector missions;
    private Vector rewards;
    int frame;
    int animIndex;
    private int frameTick;
    Animation animation;
    private int frameDelay;
    Image image;
    int defaultAnimIndex;
    int reserved;
    public String imagePath;
    public Vector actions;
    public int useRegion;
    public int regionX;
    public int regionY;
    public int regionW;
    public int regionH;
    public Vector hitBoxes;
    int state;
    int depth;

    /**
     * Wraps an already-loaded image. The missions vector is kept by reference, not copied, so
     * changes made through the mission setters also reach the caller's vector.
     */
    public WorldObject(int i, int j, int k, Image image1, String s, Vector vector, Vector vector1, Vector vector2)
    {
        worldIndex = 0;
        kind = 0;
        posX = 0;
        posY = 0;
        layer = 0;
        attributes = new Vector(0, 1);
        missions = new Vector(0, 1);
        rewards = new Vector(0, 1);
        frame = 0;
        animIndex = 0;
        frameTick = 0;
        animation = null;
        frameDelay = 8;
        image = null;
        defaultAnimIndex = animIndex;
        reserved = 0;
        imagePath = null;
        actions = new Vector(0, 1);
        useRegion = 0;
        regionX = 0;
        regionY = 0;
        regionW = 0;
        regionH = 0;
        hitBoxes = new Vector(0, 1);
        state = 0;
        depth = 1;
        // These assignments must come after the defaults above, which they overwrite.
        worldIndex = i;
        kind = j;
        layer = k;
        image = image1;
        imagePath = s;
        posX = 0;
        posY = 0;
        setAttributes(vector);
        setHitBoxes(vector1);
        missions = vector2;
    }

    /**
     * Loads its own graphics from imagePath: kind 0 reads a static image from the resource root
     * and kind 1 loads an animation. Any other kind gets no graphics, so draw does nothing for it.
     */
    public WorldObject(int i, int j, int k, String s, Vector vector, Vector vector1, Vector vector2, Vector vector3)
    {
        worldIndex = 0;
        kind = 0;
        posX = 0;
        posY = 0;
        layer = 0;
        attributes = new Vector(0, 1);
        missions = new Vector(0, 1);
        rewards = new Vector(0, 1);
        frame = 0;
        animIndex = 0;
        frameTick = 0;
        animation = null;
        frameDelay = 8;
        image = null;
        defaultAnimIndex = animIndex;
        reserved = 0;
        imagePath = null;
        actions = new Vector(0, 1);
        useRegion = 0;
        regionX = 0;
        regionY = 0;
        regionW = 0;
        regionH = 0;
        hitBoxes = new Vector(0, 1);
        state = 0;
        depth = 1;
        worldIndex = i;
        kind = j;
        layer = k;
        imagePath = s;
        setAttributes(vector);
        setHitBoxes(vector1);
        missions = vector2;
        rewards = vector3;
        // If loading the image fails, the error is only printed and image stays null, so a later
        // draw or getImageHeight for this object will fail.
        if (kind == 0)
        {
            try
            {
                image = Image.createImage((new StringBuffer()).append("/").append(imagePath).toString());
            }
            catch (IOException ioexception)
            {
                System.out.println((new StringBuffer()).append("Error on WorldObj loadResouce()2_").append(worldIndex).append(": ").append(ioexception).toString());
            }
        }
        else
        if (kind == 1)
        {
            animation = new Animation();
            animation.loadAnimation(imagePath);
        }
    }

    /**
     * Places a copy of a template at (i, j). The attribute list is new but holds the same
     * elements. Missions, rewards, animation, image and hitBoxes are shared with the template, so
     * mission changes show on every copy. A kind 1 copy keeps an empty hitBoxes list.
     */
    public WorldObject(WorldObject worldobject, int i, int j)
    {
        worldIndex = 0;
        kind = 0;
        posX = 0;
        posY = 0;
        layer = 0;
        attributes = new Vector(0, 1);
        missions = new Vector(0, 1);
        rewards = new Vector(0, 1);
        frame = 0;
        animIndex = 0;
        frameTick = 0;
        animation = null;
        frameDelay = 8;
        image = null;
        defaultAnimIndex = animIndex;
        reserved = 0;
        imagePath = null;
        actions = new Vector(0, 1);
        useRegion = 0;
        regionX = 0;
        regionY = 0;
        regionW = 0;
        regionH = 0;
        hitBoxes = new Vector(0, 1);
        state = 0;
        depth = 1;
        worldIndex = worldobject.worldIndex;
        kind = worldobject.kind;
        layer = worldobject.layer;
        posX = i;
        posY = j;
        setAttributes(worldobject.attributes);
        missions = worldobject.missions;
        rewards = worldobject.rewards;
        if (kind == 1)
            animation = worldobject.animation;
        else
        if (kind == 0)
        {
            image = worldobject.image;
            hitBoxes = worldobject.hitBoxes;
        }
        imagePath = worldobject.imagePath;
    }

    /**
     * Always kind 1, and worldIndex stays 0. k is ignored; l sets the layer and (i, j) the
     * position.
     */
    public WorldObject(Animation animation1, int i, int j, int k, int l)
    {
        worldIndex = 0;
        kind = 0;
        posX = 0;
        posY = 0;
        layer = 0;
        attributes = new Vector(0, 1);
        missions = new Vector(0, 1);
        rewards = new Vector(0, 1);
        frame = 0;
        animIndex = 0;
        frameTick = 0;
        animation = null;
        frameDelay = 8;
        image = null;
        defaultAnimIndex = animIndex;
        reserved = 0;
        imagePath = null;
        actions = new Vector(0, 1);
        useRegion = 0;
        regionX = 0;
        regionY = 0;
        regionW = 0;
        regionH = 0;
        hitBoxes = new Vector(0, 1);
        state = 0;
        depth = 1;
        kind = 1;
        layer = l;
        posX = i;
        posY = j;
        animation = animation1;
    }

    /**
     * Like the image constructor, but j is taken as the kind as given. Only a kind 1 value makes
     * draw use the animation.
     */
    public WorldObject(int i, int j, int k, Animation animation1, Vector vector, Vector vector1, Vector vector2)
    {
        worldIndex = 0;
        kind = 0;
        posX = 0;
        posY = 0;
        layer = 0;
        attributes = new Vector(0, 1);
        missions = new Vector(0, 1);
        rewards = new Vector(0, 1);
        frame = 0;
        animIndex = 0;
        frameTick = 0;
        animation = null;
        frameDelay = 8;
        image = null;
        defaultAnimIndex = animIndex;
        reserved = 0;
        imagePath = null;
        actions = new Vector(0, 1);
        useRegion = 0;
        regionX = 0;
        regionY = 0;
        regionW = 0;
        regionH = 0;
        hitBoxes = new Vector(0, 1);
        state = 0;
        depth = 1;
        worldIndex = i;
        kind = j;
        layer = k;
        animation = animation1;
        posX = 0;
        posY = 0;
        setAttributes(vector);
        setHitBoxes(vector1);
        missions = vector2;
    }

    /**
     * (i, j) is the camera offset added to the world position. Anchor 20 is TOP|LEFT. Anchor 0 in
     * drawImage is treated the same way by MIDP.
     */
    public void draw(Graphics g, int i, int j)
    {
        if (kind == 0)
        {
            if (useRegion == 0)
                g.drawImage(image, posX + i, posY + j, 0);
            else
                g.drawRegion(image, regionX, regionY, regionW, regionH, 0, posX + i, posY + j, 20);
        } else
        if (kind == 1)
            animation.drawFrame2(g, animIndex, frame, posX + i, posY + j);
    }

    public final int getPosX()
    {
        return posX;
    }

    public final int getPosY()
    {
        return posY;
    }

    public final void setPosX(int i)
    {
        posX = i;
    }

    public final void setPosY(int i)
    {
        posY = i;
    }

    public final int getWorldIndex()
    {
        return worldIndex;
    }

    /**
     * Copies the elements one by one into the existing vector, so later changes to the caller's
     * vector do not affect this object. The elements themselves are not copied.
     */
    public final void setAttributes(Vector vector)
    {
        attributes.removeAllElements();
        for (int i = 0; i < vector.size(); i++)
        {
            Object obj = vector.elementAt(i);
            attributes.addElement(obj);
        }

    }

    public final String getAttribute(int i)
    {
        return attributes.elementAt(i).toString();
    }

    public final int getIntAttribute(int i)
    {
        return Integer.parseInt(attributes.elementAt(i).toString());
    }

    /**
     * Restarts the animation from frame 0 and also makes this sequence the one update returns to
     * when it ends. Call setDefaultAnimIndex afterwards to play a one-shot sequence.
     */
    public void setAnimIndex(int i)
    {
        animIndex = i;
        frame = 0;
        frameTick = 0;
        defaultAnimIndex = animIndex;
    }

    public void setDefaultAnimIndex(int i)
    {
        defaultAnimIndex = i;
    }

    public final int getAnimIndex()
    {
        return animIndex;
    }

    public final void setDepth(int i)
    {
        depth = i;
    }

    public final int getDepth()
    {
        if (Assets.isKeyTampered())
            return 0;
        return depth;
    }

    /**
     * For kind 0 this is the number of hit boxes. For kind 1 it is always 1, meaning the
     * animation's box is used.
     */
    public final int getFrameCount()
    {
        if (Assets.isKeyTampered())
            return 0;
        if (kind == 0)
            return hitBoxes.size();
        return kind != 1 ? 0 : 1;
    }

    /**
     * Falls back to an empty box when the animation has no bounding box for animIndex.
     */
    public final int[] getFrame()
    {
        int ai[] = {
            0, 0, 0, 0
        };
        if (animation.boundingBoxes.length > animIndex)
            return animation.boundingBoxes[animIndex];
        return ai;
    }

    public final int getSubFrameCount()
    {
        if (kind == 1)
            return animation.attackBoxes[animIndex][frame].length;
        else
            return 0;
    }

    public final int[] getBox(int i)
    {
        int ai[] = {
            0, 0, 0, 0
        };
        if (animation.attackBoxes[animIndex][frame].length > i)
            return animation.attackBoxes[animIndex][frame][i];
        return ai;
    }

    /**
     * Row 5 of the sequence table holds a tag for each frame.
     */
    public final int getFrameTag()
    {
        return ((int[][])animation.sequences.elementAt(animIndex))[5][frame];
    }

    public int getFrameDelay()
    {
        return frameDelay;
    }

    public void setFrameDelay(int i)
    {
        frameDelay = i;
    }

    public final int getImageHeight()
    {
        if (kind == 0)
            return image.getHeight();
        else
            return 0;
    }

    public final void setAttributeValue(int i, int j)
    {
        attributes.setElementAt(Integer.toString(j), i);
    }

    /**
     * The label is stored in attribute slot 1, which must already exist.
     */
    public final void setLabel(String s)
    {
        attributes.setElementAt(s, 1);
    }

    /**
     * Each reward is a vector whose element 1 holds the value.
     */
    public final Vector getRewardValues()
    {
        Vector vector = new Vector(0, 1);
        for (int i = 0; i < rewards.size(); i++)
        {
            Vector vector2 = (Vector)rewards.elementAt(i);
            Object obj = vector2.elementAt(1);
            vector.addElement(obj);
        }

        return vector;
    }

    /**
     * Each mission is a vector: 0 name, 1 state, 2 list of [type, value] fields, 3 cost. An
     * out-of-range index returns a fixed text instead of throwing.
     */
    public final String getMissionName(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            return vector.elementAt(0).toString();
        } else
        {
            return "\u4EFB\u52A1\u7D22\u5F15\u8D8A\u754C";
        }
    }

    /**
     * 999 is returned for an index past the end.
     */
    public final int getMissionCost(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            return Integer.parseInt(vector.elementAt(3).toString());
        } else
        {
            return 999;
        }
    }

    /**
     * The states checked below are 0 idle, 1 done and 3 locked. 999 is returned for an index past
     * the end.
     */
    public final int getMissionState(int i)
    {
        if (Assets.isKeyTampered())
            return 0;
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            return Integer.parseInt(vector.elementAt(1).toString());
        }
        return 999;
    }

    /**
     * Returns the value of the first field whose type equals j. The mission index i is not
     * range-checked here.
     */
    public final String getMissionString(int i, int j)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        for (int k = 0; k < vector1.size(); k++)
        {
            Vector vector2 = (Vector)vector1.elementAt(k);
            int l = Integer.parseInt(vector2.elementAt(0).toString());
            if (l == j)
                return vector2.elementAt(1).toString();
        }

        return "\u672A\u627E\u5230\u5339\u914D\u9879";
    }

    /**
     * -999 means that no field has type j. A value that is not numeric throws
     * NumberFormatException.
     */
    public final int getMissionInt(int i, int j)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        for (int k = 0; k < vector1.size(); k++)
        {
            Vector vector2 = (Vector)vector1.elementAt(k);
            int l = Integer.parseInt(vector2.elementAt(0).toString());
            if (l == j)
                return Integer.parseInt(vector2.elementAt(1).toString());
        }

        return -999;
    }

    /**
     * Overwrites the value of every type 9 field, not just the first one.
     */
    public final void setMissionBonus(int i, int j)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        for (int k = 0; k < vector1.size(); k++)
        {
            Vector vector2 = (Vector)vector1.elementAt(k);
            int l = Integer.parseInt(vector2.elementAt(0).toString());
            if (l == 9)
                vector2.setElementAt(Integer.toString(j), 1);
        }

    }

    // Collects the text before the first '_' of every type-5 field.
    public final Vector getMissionTexts(int i)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        Vector vector2 = new Vector(0, 1);
        for (int j = 0; j < vector1.size(); j++)
        {
            Vector vector3 = (Vector)vector1.elementAt(j);
            int l = Integer.parseInt(vector3.elementAt(0).toString());
            if (l == 5)
            {
                String s = vector3.elementAt(1).toString();
                String s1 = "";
                int i1 = 0;
                for (int j1 = 0; j1 < s.length(); j1++)
                {
                    char c = s.charAt(j1);
                    if (c == '_')
                    {
                        i1++;
                        if (i1 == 1)
                            vector2.addElement(s1);
                        continue;
                    }
                    s1 = (new StringBuffer()).append(s1).append(s.charAt(j1)).toString();
                }

            }
        }

        return vector2;
    }

    /**
     * Takes the digits before the first '_' of the first type 17 field, so "4_x" gives 4. A type
     * 17 value without '_' is skipped, and -999 is returned if nothing matches.
     */
    public final int getMissionLevel(int i)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        for (int j = 0; j < vector1.size(); j++)
        {
            Vector vector2 = (Vector)vector1.elementAt(j);
            int k = Integer.parseInt(vector2.elementAt(0).toString());
            if (k == 17)
            {
                String s = vector2.elementAt(1).toString();
                String s1 = "";
                for (int l = 0; l < s.length(); l++)
                {
                    char c = s.charAt(l);
                    if (c == '_')
                        return Integer.parseInt(s1);
                    s1 = (new StringBuffer()).append(s1).append(s.charAt(l)).toString();
                }

            }
        }

        return -999;
    }

    // Collects the text between the first and second '_' of every type-5 field.
    public final Vector getMissionSubTexts(int i)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        Vector vector2 = new Vector(0, 1);
        for (int j = 0; j < vector1.size(); j++)
        {
            Vector vector3 = (Vector)vector1.elementAt(j);
            int l = Integer.parseInt(vector3.elementAt(0).toString());
            if (l == 5)
            {
                String s = vector3.elementAt(1).toString();
                String s1 = "";
                int i1 = 0;
                for (int j1 = 0; j1 < s.length(); j1++)
                {
                    char c = s.charAt(j1);
                    if (c == '_')
                    {
                        i1++;
                        if (i1 == 2)
                            vector2.addElement(s1);
                        continue;
                    }
                    if (i1 == 1)
                        s1 = (new StringBuffer()).append(s1).append(s.charAt(j1)).toString();
                }

            }
        }

        return vector2;
    }

    /**
     * Parses the part between the first and second '_' of the first type j field that has two '_',
     * so "3_42_x" gives 42. Returns -999 if no field matches.
     */
    public final int getMissionParam(int i, int j)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        for (int k = 0; k < vector1.size(); k++)
        {
            Vector vector2 = (Vector)vector1.elementAt(k);
            int l = Integer.parseInt(vector2.elementAt(0).toString());
            if (l == j)
            {
                String s = vector2.elementAt(1).toString();
                String s1 = "";
                int i1 = 0;
                for (int j1 = 0; j1 < s.length(); j1++)
                {
                    char c = s.charAt(j1);
                    if (c == '_')
                    {
                        i1++;
                        if (i1 == 2)
                            return Integer.parseInt(s1);
                        continue;
                    }
                    if (i1 == 1)
                        s1 = (new StringBuffer()).append(s1).append(s.charAt(j1)).toString();
                }

            }
        }

        return -999;
    }

    /**
     * Concatenates the text between the second and third '_' of every type 8 field. "a_b_Title"
     * gives "Title". If nothing is found, a fixed text is returned.
     */
    public final String getMissionTitle(int i)
    {
        Vector vector = getMissionVector(i);
        Vector vector1 = (Vector)vector.elementAt(2);
        String s = "";
        for (int j = 0; j < vector1.size(); j++)
        {
            Vector vector2 = (Vector)vector1.elementAt(j);
            int k = Integer.parseInt(vector2.elementAt(0).toString());
            if (k != 8)
                continue;
            String s1 = vector2.elementAt(1).toString();
            int l = 0;
            for (int i1 = 0; i1 < s1.length(); i1++)
                if (s1.charAt(i1) == '_')
                    l++;
                else
                if (l == 2)
                    s = (new StringBuffer()).append(s).append(s1.charAt(i1)).toString();

        }

        if (s.equals(""))
            return "\u672A\u627E\u5230";
        else
            return s;
    }

    public final boolean isMissionDone(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            if (Integer.parseInt(vector.elementAt(1).toString()) == 1)
                return true;
        }
        return false;
    }

    public final boolean isMissionLocked(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            if (Integer.parseInt(vector.elementAt(1).toString()) == 3)
                return true;
        }
        return false;
    }

    public final boolean isMissionIdle(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            if (Integer.parseInt(vector.elementAt(1).toString()) == 0)
                return true;
        }
        return false;
    }

    /**
     * Sets the state to 1 (done). An out-of-range index is only logged.
     */
    public final void setMissionComplete2(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            vector.setElementAt(Integer.toString(1), 1);
        } else
        {
            System.out.println("setMissionComplete(int index)\u8d8a\u754c");
        }
    }

    /**
     * Sets the state back to 0 (idle).
     */
    public final void setMissionUncomplete(int i)
    {
        if (i < missions.size())
        {
            Vector vector = (Vector)missions.elementAt(i);
            vector.setElementAt(Integer.toString(0), 1);
        } else
        {
            System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
        }
    }

    /**
     * (i, j, k, l) is x, y, width and height. Only the first hit box is tested for kind 0. Returns
     * false when there is no box.
     */
    public final boolean collidesWith(int i, int j, int k, int l)
    {
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        if (0 >= getFrameCount())
            return false;
        if (kind == 0)
        {
            int ai[] = (int[])hitBoxes.elementAt(0);
            i1 = posX + ai[0];
            j1 = posY + ai[1];
            k1 = i1 + ai[2];
            l1 = j1 + ai[3];
        } else
        if (kind == 1)
        {
            int ai1[] = getFrame();
            i1 = ai1[0] + posX;
            j1 = ai1[1] + posY;
            k1 = i1 + ai1[2];
            l1 = j1 + ai1[3];
        }
        return rectsOverlap(i, j, k, l, i1, j1, k1, l1);
    }

    /**
     * Tests against the first defence box of the current frame. Frames without defence boxes never
     * collide.
     */
    public final boolean collidesWithFrame(int i, int j, int k, int l)
    {
        int i1 = 0;
        int j1 = 0;
        int k1 = 0;
        int l1 = 0;
        int length;
        if (kind == 1)
            length = animation.defenceBoxes[animIndex][frame].length;
        else
            length = 0;
        if (0 >= length)
            return false;
        if (kind == 1)
        {
            int ai[] = {
                0, 0, 0, 0
            };
            if (animation.defenceBoxes[animIndex][frame].length > 0)
                ai = animation.defenceBoxes[animIndex][frame][0];
            i1 = ai[0] + posX;
            j1 = ai[1] + posY;
            k1 = i1 + ai[2];
            l1 = j1 + ai[3];
        }
        return rectsOverlap(i, j, k, l, i1, j1, k1, l1);
    }

    /**
     * The first rectangle is x, y, width, height. The second is passed as corners: left i1, top
     * j1, right k1, bottom l1. A width below 2, or a right edge below 2, never overlaps. Edges
     * that only touch count as overlap: (0,0,10,10) against (10,0,20,10) gives true.
     */
    private static boolean rectsOverlap(int i, int j, int k, int l, int i1, int j1, int k1, int l1)
    {
        if (k < 2)
            return false;
        if (k1 < 2)
            return false;
        if (i + k < i1)
            return false;
        if (i > k1)
            return false;
        if (j + l < j1)
            return false;
        return j <= l1;
    }

    /**
     * Copies the first four ints of each box into a new array, so the caller's arrays stay
     * separate. Each source array needs at least four entries.
     */
    private void setHitBoxes(Vector vector)
    {
        hitBoxes.removeAllElements();
        for (int i = 0; i < vector.size(); i++)
        {
            int ai[] = (int[])vector.elementAt(i);
            int ai1[] = new int[4];
            ai1[0] = ai[0];
            ai1[1] = ai[1];
            ai1[2] = ai[2];
            ai1[3] = ai[3];
            hitBoxes.addElement(ai1);
        }

    }

    private Vector getMissionVector(int i)
    {
        return (Vector)missions.elementAt(i);
    }

    /**
     * Removing a mission shifts later indices down by one. Copies that share this vector see the
     * change.
     */
    public final void removeMission2(int i)
    {
        if (i < missions.size())
            missions.removeElementAt(i);
        else
            System.out.println("removeMission(int index)\u8d8a\u754c");
    }

    /**
     * Row 1 of the sequence holds the delay for each frame, in update calls. A delay of 2 shows a
     * frame for three calls: the tick goes 0 to 1, then 1 to 2, and the third call advances. Row
     * 0's length is the frame count, and row 3 is passed to createChild as the frame changes.
     * After the last frame the object returns to defaultAnimIndex at frame 0, so the default
     * sequence loops.
     */
    public void update(long l)
    {
        if (kind == 1)
        {
            if (frameTick < ((int[][])animation.sequences.elementAt(animIndex))[1][frame])
            {
                frameTick++;
                return;
            }
            if (frame < ((int[][])animation.sequences.elementAt(animIndex))[0].length - 1)
            {
                int i = frame;
                createChild(((int[][])animation.sequences.elementAt(animIndex))[3][i]);
                animation.sequences.elementAt(animIndex);
                frame++;
                frameTick = 0;
            } else
            {
                setAnimIndex(defaultAnimIndex);
                return;
            }
        }
    }

    public final boolean checkFrameEvent()
    {
        return animation.isLastFrame(animIndex, frame);
    }

    /**
     * Always returns null, so the child request in update has no effect.
     */
    public WorldObject createChild(int i)
    {
        if (Assets.isKeyTampered())
            return null;
        return null;
    }

    /**
     * On a read error the error is printed and the initial string is returned instead of throwing.
     */
    static String readUtfString(DataInputStream datainputstream)
    {
        String s = "good";
        try
        {
            s = datainputstream.readUTF();
        }
        catch (IOException ioexception)
        {
            System.out.println((new StringBuffer()).append("Error on loadUTF: ").append(ioexception).toString());
        }
        return s;
    }

    // Reads four bytes and combines the last two into a signed 16-bit value.
    static int readShortValue(DataInputStream datainputstream)
    {
        int i = 0;
        try
        {
            byte abyte0[] = new byte[4];
            datainputstream.readFully(abyte0);
            i = abyte0[2] << 8 | abyte0[3] & 0xff;
        }
        catch (IOException ioexception)
        {
            System.out.println((new StringBuffer()).append("Error on loadBytes: ").append(ioexception).toString());
        }
        return i;
    }
}
