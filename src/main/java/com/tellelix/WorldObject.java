/*
 * Represents an object placed in the game world, drawn either as a static image (kind 0) or an
 * animated sequence (kind 1), that carries attributes, hit boxes and missions stored as nested
 * Vectors of strings. Each constructor first sets every field to a default, then copies attributes
 * and hit boxes into the object's own Vectors but keeps the mission and reward Vectors by
 * reference, so mission edits show on every object sharing them. update advances frame and
 * frameTick from the animation's per-frame delays, and draw and the box queries read the same
 * animIndex and frame. The collision tests turn a box into world corners and pass them to
 * rectsOverlap. The mission accessors parse numeric states and typed fields, several of them
 * splitting a field value at '_'.
 */
package com.tellelix;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WorldObject
{

    /**
     * Id given by the caller; copies made from a template take the template's id, and the
     * Animation constructor leaves it 0.
     */
    int worldIndex;
    /**
     * 0 draws the image, 1 draws the animation; any other value draws nothing and reports no hit
     * box.
     */
    int kind;
    int posX;
    int posY;
    int layer;
    /**
     * Elements are read back through toString; setLabel overwrites index 1 and setAttributeValue
     * stores numbers as decimal strings.
     */
    Vector attributes;
    /**
     * Each element is one mission Vector; constructors replace this list with the caller's, so the
     * same Vector is shared rather than copied.
     */
    Vector missions;
    private Vector rewards;
    /**
     * Current frame within the sequence at animIndex; setAnimIndex resets it to 0.
     */
    int frame;
    int animIndex;
    /**
     * Counts update calls spent on the current frame, compared against that frame's delay from the
     * animation.
     */
    private int frameTick;
    Animation animation;
    /**
     * Only read and written through getFrameDelay and setFrameDelay; update takes its delays from
     * the animation's sequences instead.
     */
    private int frameDelay;
    Image image;
    /**
     * Sequence that update falls back to after the current one reaches its last frame.
     */
    int defaultAnimIndex;
    int missionMark;
    public String imagePath;
    public Vector actions;
    /**
     * Non-zero makes a kind 0 object draw only the regionX, regionY, regionW, regionH part of its
     * image.
     */
    public int useRegion;
    public int regionX;
    public int regionY;
    public int regionW;
    public int regionH;
    /**
     * Each entry is an int[4]: x offset, y offset, width, height, all relative to posX and posY.
     */
    public Vector hitBoxes;
    int state;
    /**
     * Starts at 1; getDepth returns 0 instead while Assets.isKeyTampered() is true.
     */
    int depth;

    /**
     * Takes an already loaded Image and starts at position (0, 0); kind is stored as given, so
     * draw uses the image only when kind is 0.
     */
    public WorldObject(int id, int objectKind, int objectType, Image loadedImage, String path, Vector attributeList, Vector boxes, Vector missionList)
    {
        // Every field is first given its default so that attributes and hitBoxes exist before
        // setAttributes and setHitBoxes fill them below; some defaults are then overwritten.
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
        // animIndex is still 0 here, so the default sequence starts as 0.
        defaultAnimIndex = animIndex;
        missionMark = 0;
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
        worldIndex = id;
        kind = objectKind;
        layer = objectType;
        image = loadedImage;
        imagePath = path;
        posX = 0;
        posY = 0;
        // Adding to or removing from attributeList afterwards does not reach this object, and hit
        // boxes get fresh arrays, so later edits to boxes do not either.
        setAttributes(attributeList);
        setHitBoxes(boxes);
        // The missions Vector created above is replaced by the caller's list, so both sides refer
        // to the same missions.
        missions = missionList;
    }

    /**
     * Loads its own resource from path: an image for kind 0 or an animation for kind 1. Unlike the
     * other constructors it also keeps the caller's reward list.
     */
    public WorldObject(int id, int objectKind, int objectType, String path, Vector attributeList, Vector boxes, Vector missionList, Vector rewardList)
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
        missionMark = 0;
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
        worldIndex = id;
        kind = objectKind;
        layer = objectType;
        imagePath = path;
        setAttributes(attributeList);
        setHitBoxes(boxes);
        missions = missionList;
        rewards = rewardList;
        if (kind == 0)
        {
            try
            {
                // The leading '/' names a resource at the root of the application's resources; a
                // failed load is printed and leaves image null.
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
     * Places a copy of a template at (x, y). The attribute list is new but holds the same
     * elements. Missions, rewards, animation, image and hitBoxes are shared with the template, so
     * mission changes show on every copy. A kind 1 copy keeps an empty hitBoxes list.
     */
    public WorldObject(WorldObject template, int x, int y)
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
        missionMark = 0;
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
        worldIndex = template.worldIndex;
        kind = template.kind;
        layer = template.layer;
        posX = x;
        posY = y;
        // setAttributes fills this object's new Vector, so later setAttributeValue or setLabel
        // calls change only this copy, not the template.
        setAttributes(template.attributes);
        missions = template.missions;
        rewards = template.rewards;
        // A kind 1 copy shares the template's Animation but keeps its own animIndex and frame,
        // both starting at 0 whatever the template's state.
        if (kind == 1)
            animation = template.animation;
        else
        if (kind == 0)
        {
            image = template.image;
            hitBoxes = template.hitBoxes;
        }
        imagePath = template.imagePath;
    }

    /**
     * Always kind 1, and worldIndex stays 0. unused is ignored; objectType sets the layer and
     * (x, y) the position.
     */
    public WorldObject(Animation anim, int x, int y, int unused, int objectType)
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
        missionMark = 0;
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
        layer = objectType;
        posX = x;
        posY = y;
        animation = anim;
    }

    /**
     * Like the image constructor, but objectKind is taken as the kind as given. Only a kind 1
     * value makes draw use the animation.
     */
    public WorldObject(int id, int objectKind, int objectType, Animation anim, Vector attributeList, Vector boxes, Vector missionList)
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
        missionMark = 0;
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
        worldIndex = id;
        kind = objectKind;
        layer = objectType;
        animation = anim;
        posX = 0;
        posY = 0;
        setAttributes(attributeList);
        setHitBoxes(boxes);
        missions = missionList;
    }

    /**
     * (offsetX, offsetY) is the camera offset added to the world position. Anchor 20 is TOP|LEFT. Anchor 0 in
     * drawImage is treated the same way by MIDP.
     */
    public void draw(Graphics g, int offsetX, int offsetY)
    {
        if (kind == 0)
        {
            // A useRegion of 0 draws the whole image; any other value draws only the cropped
            // region.
            if (useRegion == 0)
                g.drawImage(image, posX + offsetX, posY + offsetY, 0);
            else
                g.drawRegion(image, regionX, regionY, regionW, regionH, 0, posX + offsetX, posY + offsetY, 20);
        } else
        if (kind == 1)
            animation.drawFrame(g, animIndex, frame, posX + offsetX, posY + offsetY);
    }

    public final int getPosX()
    {
        return posX;
    }

    public final int getPosY()
    {
        return posY;
    }

    public final void setPosX(int x)
    {
        posX = x;
    }

    public final void setPosY(int y)
    {
        posY = y;
    }

    public final int getWorldIndex()
    {
        return worldIndex;
    }

    public final void setAttributes(Vector list)
    {
        attributes.removeAllElements();
        for (int i = 0; i < list.size(); i++)
        {
            attributes.addElement(list.elementAt(i));
        }

    }

    public final String getAttribute(int index)
    {
        return attributes.elementAt(index).toString();
    }

    public final int getIntAttribute(int index)
    {
        return Integer.parseInt(attributes.elementAt(index).toString());
    }

    public void setAnimIndex(int index)
    {
        animIndex = index;
        frame = 0;
        frameTick = 0;
        defaultAnimIndex = animIndex;
    }

    public void setDefaultAnimIndex(int index)
    {
        defaultAnimIndex = index;
    }

    public final int getAnimIndex()
    {
        return animIndex;
    }

    public final void setDepth(int newDepth)
    {
        depth = newDepth;
    }

    public final int getDepth()
    {
        if (Assets.isKeyTampered())
            return 0;
        return depth;
    }

    /**
     * Kind 0 reports its stored box count and kind 1 reports 1 for the animation's bounding box,
     * unless Assets.isKeyTampered() is true, which gives 0; any other kind gives 0.
     */
    public final int getHitBoxCount()
    {
        if (Assets.isKeyTampered())
            return 0;
        if (kind == 0)
            return hitBoxes.size();
        return kind != 1 ? 0 : 1;
    }

    /**
     * Reads animation, so the object must have one. The returned array is the animation's own, so
     * writing into it changes the box for every object sharing that Animation.
     */
    public final int[] getBoundingBox()
    {
        int empty[] = {
            0, 0, 0, 0
        };
        // An animIndex past the end of boundingBoxes gets a zero-sized box instead of an
        // exception.
        if (animation.boundingBoxes.length > animIndex)
            return animation.boundingBoxes[animIndex];
        return empty;
    }

    /**
     * Counts the attack boxes of the current frame in the current sequence; kinds other than 1
     * always report 0.
     */
    public final int getAttackBoxCount()
    {
        if (kind == 1)
            return animation.attackBoxes[animIndex][frame].length;
        else
            return 0;
    }

    public final int[] getAttackBox(int index)
    {
        int empty[] = {
            0, 0, 0, 0
        };
        // An index beyond this frame's boxes yields a zero box instead of throwing.
        if (animation.attackBoxes[animIndex][frame].length > index)
            return animation.attackBoxes[animIndex][frame][index];
        return empty;
    }

    /**
     * Row 5 of the sequence holds one tag per frame; this reads the tag of the current frame.
     */
    public final int getFrameTag()
    {
        return ((int[][])animation.sequences.elementAt(animIndex))[5][frame];
    }

    public int getFrameDelay()
    {
        return frameDelay;
    }

    public void setFrameDelay(int delay)
    {
        frameDelay = delay;
    }

    /**
     * Kind 1 objects report 0 here, not a size taken from their animation.
     */
    public final int getImageHeight()
    {
        if (kind == 0)
            return image.getHeight();
        else
            return 0;
    }

    /**
     * Stored as a decimal string so getIntAttribute can parse it back; the index must already
     * exist, because Vector.setElementAt does not grow the list.
     */
    public final void setAttributeValue(int index, int value)
    {
        attributes.setElementAt(Integer.toString(value), index);
    }

    /**
     * Overwrites attribute 1, so the list needs at least two entries.
     */
    public final void setLabel(String label)
    {
        attributes.setElementAt(label, 1);
    }

    /**
     * Each reward is itself a Vector; element 1 of each is collected in order, and no rewards
     * gives an empty Vector.
     */
    public final Vector getRewardValues()
    {
        Vector values = new Vector(0, 1);
        for (int i = 0; i < rewards.size(); i++)
        {
            Vector reward = (Vector)rewards.elementAt(i);
            values.addElement(reward.elementAt(1));
        }

        return values;
    }

    /**
     * Each mission is a vector: 0 name, 1 state, 2 list of [type, value] fields, 3 mission id. An
     * out-of-range index returns a fixed text instead of throwing.
     */
    public final String getMissionName(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            return mission.elementAt(0).toString();
        } else
        {
            return "\u4EFB\u52A1\u7D22\u5F15\u8D8A\u754C";
        }
    }

    /**
     * 999 marks an index past the end; element 3 must be a decimal string, or parseInt throws
     * NumberFormatException.
     */
    public final int getMissionId(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            return Integer.parseInt(mission.elementAt(3).toString());
        } else
        {
            return 999;
        }
    }

    /**
     * Element 1 holds the state as text: isMissionIdle treats 0 as idle, isMissionDone 1 as done
     * and isMissionLocked 3 as locked. Returns 0 while Assets.isKeyTampered() is true and 999 for
     * an index past the end.
     */
    public final int getMissionState(int index)
    {
        if (Assets.isKeyTampered())
            return 0;
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            return Integer.parseInt(mission.elementAt(1).toString());
        }
        return 999;
    }

    /**
     * Returns the value of the first field whose type equals fieldType. The mission index is not
     * range-checked here.
     */
    public final String getMissionString(int index, int fieldType)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        for (int k = 0; k < fields.size(); k++)
        {
            Vector field = (Vector)fields.elementAt(k);
            // Field types are stored as text and parsed on every comparison, so a non-numeric type
            // throws NumberFormatException.
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == fieldType)
                return field.elementAt(1).toString();
        }

        return "\u672A\u627E\u5230\u5339\u914D\u9879";
    }

    /**
     * -999 means that no field has type fieldType. A value that is not numeric throws
     * NumberFormatException.
     */
    public final int getMissionInt(int index, int fieldType)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        for (int k = 0; k < fields.size(); k++)
        {
            Vector field = (Vector)fields.elementAt(k);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == fieldType)
                return Integer.parseInt(field.elementAt(1).toString());
        }

        return -999;
    }

    /**
     * Writes bonus into every type 9 field of the mission, not only the first; a mission without
     * one is left unchanged. Template copies share the mission, so they see the new value too.
     */
    public final void setMissionBonus(int index, int bonus)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        for (int k = 0; k < fields.size(); k++)
        {
            Vector field = (Vector)fields.elementAt(k);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == 9)
                field.setElementAt(Integer.toString(bonus), 1);
        }

    }

    // Collects the text before the first '_' of every type-5 field.
    public final Vector getMissionTexts(int index)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        Vector texts = new Vector(0, 1);
        for (int j = 0; j < fields.size(); j++)
        {
            Vector field = (Vector)fields.elementAt(j);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == 5)
            {
                String value = field.elementAt(1).toString();
                String part = "";
                int underscores = 0;
                for (int pos = 0; pos < value.length(); pos++)
                {
                    char c = value.charAt(pos);
                    if (c == '_')
                    {
                        underscores++;
                        if (underscores == 1)
                            texts.addElement(part);
                        continue;
                    }
                    part = (new StringBuffer()).append(part).append(value.charAt(pos)).toString();
                }

            }
        }

        return texts;
    }

    /**
     * Parses the text before the first '_' of the first type 17 field that contains one, so "12_x"
     * gives 12; -999 means no such field was found.
     */
    public final int getMissionLevel(int index)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        for (int j = 0; j < fields.size(); j++)
        {
            Vector field = (Vector)fields.elementAt(j);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == 17)
            {
                String value = field.elementAt(1).toString();
                String part = "";
                for (int pos = 0; pos < value.length(); pos++)
                {
                    char c = value.charAt(pos);
                    if (c == '_')
                        return Integer.parseInt(part);
                    part = (new StringBuffer()).append(part).append(value.charAt(pos)).toString();
                }

            }
        }

        return -999;
    }

    // Collects the text between the first and second '_' of every type-5 field.
    public final Vector getMissionSubTexts(int index)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        Vector texts = new Vector(0, 1);
        for (int j = 0; j < fields.size(); j++)
        {
            Vector field = (Vector)fields.elementAt(j);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == 5)
            {
                String value = field.elementAt(1).toString();
                String part = "";
                int underscores = 0;
                for (int pos = 0; pos < value.length(); pos++)
                {
                    char c = value.charAt(pos);
                    if (c == '_')
                    {
                        underscores++;
                        if (underscores == 2)
                            texts.addElement(part);
                        continue;
                    }
                    // Only characters after the first '_' are kept, so "a_b_c" adds "b"; a value
                    // with fewer than two '_' adds nothing.
                    if (underscores == 1)
                        part = (new StringBuffer()).append(part).append(value.charAt(pos)).toString();
                }

            }
        }

        return texts;
    }

    /**
     * Parses the part between the first and second '_' of the first fieldType field that has two '_',
     * so "3_42_x" gives 42. Returns -999 if no field matches.
     */
    public final int getMissionParam(int index, int fieldType)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        for (int k = 0; k < fields.size(); k++)
        {
            Vector field = (Vector)fields.elementAt(k);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type == fieldType)
            {
                String value = field.elementAt(1).toString();
                String part = "";
                int underscores = 0;
                for (int pos = 0; pos < value.length(); pos++)
                {
                    char c = value.charAt(pos);
                    if (c == '_')
                    {
                        underscores++;
                        if (underscores == 2)
                            return Integer.parseInt(part);
                        continue;
                    }
                    if (underscores == 1)
                        part = (new StringBuffer()).append(part).append(value.charAt(pos)).toString();
                }

            }
        }

        return -999;
    }

    /**
     * Joins the characters between the second and third '_' of every type 8 field, without a
     * separator: "a_b_Cave_x" gives "Cave". If nothing is collected, a fixed text is returned.
     */
    public final String getMissionTitle(int index)
    {
        Vector mission = getMissionVector(index);
        Vector fields = (Vector)mission.elementAt(2);
        String title = "";
        for (int j = 0; j < fields.size(); j++)
        {
            Vector field = (Vector)fields.elementAt(j);
            int type = Integer.parseInt(field.elementAt(0).toString());
            if (type != 8)
                continue;
            String value = field.elementAt(1).toString();
            int underscores = 0;
            for (int pos = 0; pos < value.length(); pos++)
                if (value.charAt(pos) == '_')
                    underscores++;
                else
                if (underscores == 2)
                    title = (new StringBuffer()).append(title).append(value.charAt(pos)).toString();

        }

        if (title.equals(""))
            return "\u672A\u627E\u5230";
        else
            return title;
    }

    /**
     * An out-of-range index gives false rather than throwing; the same holds for isMissionLocked
     * and isMissionIdle.
     */
    public final boolean isMissionDone(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            if (Integer.parseInt(mission.elementAt(1).toString()) == 1)
                return true;
        }
        return false;
    }

    public final boolean isMissionLocked(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            if (Integer.parseInt(mission.elementAt(1).toString()) == 3)
                return true;
        }
        return false;
    }

    public final boolean isMissionIdle(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            if (Integer.parseInt(mission.elementAt(1).toString()) == 0)
                return true;
        }
        return false;
    }

    /**
     * Stores state "1", which isMissionDone then reports; an out-of-range index only prints a
     * message and changes nothing.
     */
    public final void setMissionComplete(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            mission.setElementAt(Integer.toString(1), 1);
        } else
        {
            System.out.println("setMissionComplete(int index)\u8d8a\u754c");
        }
    }

    /**
     * Stores state "0", which isMissionIdle then reports.
     */
    public final void setMissionUncomplete(int index)
    {
        if (index < missions.size())
        {
            Vector mission = (Vector)missions.elementAt(index);
            mission.setElementAt(Integer.toString(0), 1);
        } else
        {
            System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
        }
    }

    /**
     * (x, y, width, height) is the rectangle tested. Only the first hit box is tested for kind 0. Returns
     * false when there is no box.
     */
    public final boolean collidesWith(int x, int y, int width, int height)
    {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        // Checking the count first makes kinds without boxes return false before any box is read.
        if (0 >= getHitBoxCount())
            return false;
        if (kind == 0)
        {
            int box[] = (int[])hitBoxes.elementAt(0);
            // Adding the offsets to the position gives the top-left corner, and adding width and
            // height gives the bottom-right corner.
            left = posX + box[0];
            top = posY + box[1];
            right = left + box[2];
            bottom = top + box[3];
        } else
        if (kind == 1)
        {
            int box[] = getBoundingBox();
            left = box[0] + posX;
            top = box[1] + posY;
            right = left + box[2];
            bottom = top + box[3];
        }
        return rectsOverlap(x, y, width, height, left, top, right, bottom);
    }

    /**
     * Tests only the first defence box of the current animation frame; kinds other than 1, or
     * frames with no defence box, return false.
     */
    public final boolean collidesWithDefenceBox(int x, int y, int width, int height)
    {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        int length;
        if (kind == 1)
            length = animation.defenceBoxes[animIndex][frame].length;
        else
            length = 0;
        if (0 >= length)
            return false;
        if (kind == 1)
        {
            int box[] = {
                0, 0, 0, 0
            };
            if (animation.defenceBoxes[animIndex][frame].length > 0)
                box = animation.defenceBoxes[animIndex][frame][0];
            left = box[0] + posX;
            top = box[1] + posY;
            right = left + box[2];
            bottom = top + box[3];
        }
        return rectsOverlap(x, y, width, height, left, top, right, bottom);
    }

    /**
     * The first rectangle is x, y, width, height. The second is passed as corners: left, top,
     * right, bottom. A width below 2, or a right edge below 2, never overlaps. Edges
     * that only touch count as overlap: (0,0,10,10) against (10,0,20,10) gives true.
     */
    private static boolean rectsOverlap(int x, int y, int width, int height, int left, int top, int right, int bottom)
    {
        if (width < 2)
            return false;
        if (right < 2)
            return false;
        // Each test rejects one side on which the first rectangle lies wholly outside; strict
        // comparisons let touching edges through as overlap.
        if (x + width < left)
            return false;
        if (x > right)
            return false;
        if (y + height < top)
            return false;
        return y <= bottom;
    }

    /**
     * Copies the first four entries of each box into a new array, so the object's boxes do not
     * follow later changes to the caller's arrays.
     */
    private void setHitBoxes(Vector boxes)
    {
        hitBoxes.removeAllElements();
        for (int i = 0; i < boxes.size(); i++)
        {
            int box[] = (int[])boxes.elementAt(i);
            int copy[] = new int[4];
            copy[0] = box[0];
            copy[1] = box[1];
            copy[2] = box[2];
            copy[3] = box[3];
            hitBoxes.addElement(copy);
        }

    }

    /**
     * Has no range check: an index past the end throws ArrayIndexOutOfBoundsException, which the
     * field-reading mission methods pass on to their callers.
     */
    private Vector getMissionVector(int index)
    {
        return (Vector)missions.elementAt(index);
    }

    /**
     * Later missions move down one index, so indexes held by callers shift; since the list is
     * shared, template copies lose the mission too.
     */
    public final void removeMission(int index)
    {
        if (index < missions.size())
            missions.removeElementAt(index);
        else
            System.out.println("removeMission(int index)\u8d8a\u754c");
    }

    /**
     * Row 1 of the sequence holds the delay for each frame, in update calls. A delay of 2 shows a
     * frame for three calls: the tick goes 0 to 1, then 1 to 2, and the third call advances. Row
     * 0's length is the frame count, and row 3 is passed to shiftX as the frame changes.
     * After the last frame the object returns to defaultAnimIndex at frame 0, so the default
     * sequence loops.
     */
    public void update(long l)
    {
        // Kind 0 objects have no frames, so update leaves them unchanged.
        if (kind == 1)
        {
            if (frameTick < ((int[][])animation.sequences.elementAt(animIndex))[1][frame])
            {
                frameTick++;
                return;
            }
            if (frame < ((int[][])animation.sequences.elementAt(animIndex))[0].length - 1)
            {
                shiftX(((int[][])animation.sequences.elementAt(animIndex))[3][frame]);
                animation.sequences.elementAt(animIndex);
                frame++;
                frameTick = 0;
            } else
            {
                // setAnimIndex also clears frame and frameTick and writes the same value back into
                // defaultAnimIndex.
                setAnimIndex(defaultAnimIndex);
                return;
            }
        }
    }

    /**
     * Delegates to animation.isLastFrame with the current sequence and frame, so it needs an
     * animation.
     */
    public final boolean checkFrameEvent()
    {
        return animation.isLastFrame(animIndex, frame);
    }

    /**
     * Always returns null, so the shift that update asks for has no effect here.
     */
    public WorldObject shiftX(int i)
    {
        if (Assets.isKeyTampered())
            return null;
        return null;
    }

    /**
     * On a read error it prints the exception and returns "good" instead of throwing.
     */
    static String readUtfString(DataInputStream stream)
    {
        String s = "good";
        try
        {
            s = stream.readUTF();
        }
        catch (IOException ioexception)
        {
            System.out.println((new StringBuffer()).append("Error on loadUTF: ").append(ioexception).toString());
        }
        return s;
    }

    // Reads four bytes and combines the last two into a signed 16-bit value.
    static int readShortValue(DataInputStream stream)
    {
        int value = 0;
        try
        {
            byte bytes[] = new byte[4];
            stream.readFully(bytes);
            // bytes[2] is sign-extended before the shift and bytes[3] is masked to 0..255, so
            // bytes FF FE give -256 | 254 = -2. The first two bytes are read and then dropped.
            value = bytes[2] << 8 | bytes[3] & 0xff;
        }
        catch (IOException ioexception)
        {
            System.out.println((new StringBuffer()).append("Error on loadBytes: ").append(ioexception).toString());
        }
        // Stays 0 when the read fails.
        return value;
    }
}
