package com.tellelix;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

public final class Assets extends GameCanvas implements GameConstants, Runnable{

    /**
     * Acts only on objects of type 2. Each service flag equal to 1 adds a menu label.
     */
    private void showMissionMenu(WorldObject mission) {
        this.currentMission = mission;
        if (this.currentMission != null && this.currentMission.layer == 2) {
            this.menuItems.removeAllElements();
            if (this.currentMission.getIntAttribute(2) == 1) {
                this.menuItems.addElement("\u5546\u5e97");
            }
            if (this.currentMission.getIntAttribute(3) == 1) {
                this.menuItems.addElement("\u51fa\u552e");
            }
            if (this.currentMission.getIntAttribute(4) == 1) {
                this.menuItems.addElement("\u4fee\u7406");
            }
            if (this.currentMission.getIntAttribute(5) == 1) {
                this.menuItems.addElement("\u5b66\u4e60");
            }
            // The string "0" means no transfer target. Otherwise the text is split on commas, so
            // "12,34" gives "12" and "34". Text after a second comma is appended to coordText[1].
            if (!this.currentMission.getAttribute(8).equals("0")) {
                this.coordText[0] = "";
                this.coordText[1] = "";
                String tmp_str = this.currentMission.getAttribute(8);
                int tmp_index = 0;
                for (int i = 0; i < tmp_str.length(); i++) {
                    if (tmp_str.charAt(i) != ',') {
                        if (tmp_index == 0) {
                            this.coordText[0] = new StringBuffer().append((new StringBuffer()).append(this.coordText[0]).append(tmp_str.charAt(i)).toString()).toString();
                        } else {
                            this.coordText[1] = new StringBuffer().append((new StringBuffer()).append(this.coordText[1]).append(tmp_str.charAt(i)).toString()).toString();
                        }
                    } else {
                        tmp_index++;
                    }
                }
                System.out.println(new StringBuffer().append(new StringBuffer().append("str_NpcTransform_Place[0]: ").append(this.coordText[0]).toString()).append("_str_NpcTransform_Place[1]: ").append(this.coordText[1]).toString());
                this.menuItems.addElement("\u4f20\u9001");
            }
            if (this.currentMission.getIntAttribute(9) == 1) {
                this.menuItems.addElement("\u5f3a\u5316");
            }
            if (this.currentMission.missions.size() > 0) {
                collectUnfinishedMissions();
                if (this.currentMission.reserved == 1 || this.currentMission.reserved == 2) {
                    this.menuItems.addElement("\u4efb\u52a1");
                }
            }
            for (int i = 0; i < this.currentMission.missions.size(); i++) {
                for (int j = 0; j < this.player.actions.size(); j++) {
                    int tmp_remove_id = Integer.parseInt(this.player.actions.elementAt(j).toString());
                    if (this.currentMission.getMissionCost(i) == tmp_remove_id) {
                        System.out.println(new StringBuffer().append("rebuild mission: ").append(this.currentMission.getMissionName(i)).toString());
                        this.currentMission.removeMission2(i);
                    }
                }
            }
            this.cursorRow2 = -1;
            changeScene(2);
        }
    }

    private void loadFaceImage() {
        String tmp_path = "";
        // Same path rule: "npc.png" loads "/npc_face.png".
        for (int i = 0; i < this.currentMission.imagePath.length() && this.currentMission.imagePath.charAt(i) != '.'; i++) {
            tmp_path = new StringBuffer().append((new StringBuffer()).append(tmp_path).append(this.currentMission.imagePath.charAt(i)).toString()).toString();
        }
        this.iconImage = loadImage(new StringBuffer().append((new StringBuffer()).append((new StringBuffer()).append("/").append(tmp_path).toString()).append("_face.png").toString()).toString());
    }

    /**
     * Collects indexes, as decimal strings, of missions whose prerequisite is met and whose id is
     * absent from player.actions. tmp_current_id reaches actions.size() only when no entry
     * matches.
     */
    private void collectUnfinishedMissions() {
        this.availableQuestIds.removeAllElements();
        for (int i = 0; i < this.currentMission.missions.size(); i++) {
            if (isMissionFinished(this.currentMission, i)) {
                int tmp_current_id = 0;
                for (int j = 0; j < this.player.actions.size() && Integer.parseInt(this.player.actions.elementAt(j).toString()) != this.currentMission.getMissionCost(i); j++) {
                    tmp_current_id++;
                }
                if (tmp_current_id == this.player.actions.size()) {
                    this.availableQuestIds.addElement(Integer.toString(i));
                }
            }
        }
    }

    /**
     * Keeps indexes of player missions whose field 11 equals type, and puts the cursor and scroll
     * back at the top.
     */
    private void filterMissionsByType(int type) {
        this.activeQuestIds.removeAllElements();
        for (int i = 0; i < this.player.missions.size(); i++) {
            if (this.player.getMissionInt(i, 11) == type) {
                this.activeQuestIds.addElement(Integer.toString(i));
            }
        }
        this.cursorRow2 = 0;
        this.scrollOffset = 0;
    }

    /**
     * Copies completion state from the player's missions. Idle missions the player does not hold
     * get field 1 set to "2".
     */
    private void updateBackground() {
        for (int i = 0; i < this.currentMission.missions.size(); i++) {
            for (int j = 0; j < this.player.missions.size(); j++) {
                if (this.currentMission.getMissionCost(i) == this.player.getMissionCost(j)) {
                    if (this.player.isMissionDone(j)) {
                        this.currentMission.setMissionComplete2(i);
                        System.out.println(new StringBuffer().append("Mission Complete").append(this.currentMission.getMissionName(i)).toString());
                    } else {
                        this.currentMission.setMissionUncomplete(i);
                    }
                }
            }
            if (this.currentMission.isMissionIdle(i)) {
                boolean tmp_found = false;
                for (int j = 0; j < this.player.missions.size(); j++) {
                    if (this.currentMission.getMissionCost(i) == this.player.getMissionCost(j)) {
                        tmp_found = true;
                    }
                }
                if (!tmp_found && i < this.currentMission.missions.size()) {
                    ((Vector)this.currentMission.missions.elementAt(i)).setElementAt(Integer.toString(2), 1);
                } else if (!tmp_found) {
                    System.out.println("setMissionUnComplete(int index)\u8d8a\u754c");
                }
            }
        }
        for (int i = 0; i < this.currentMission.missions.size(); i++) {
            for (int j = 0; j < this.player.actions.size(); j++) {
                int tmp_remove_id = Integer.parseInt(this.player.actions.elementAt(j).toString());
                if (this.currentMission.getMissionCost(i) == tmp_remove_id) {
                    System.out.println(new StringBuffer().append("Mission Finished").append(this.currentMission.getMissionName(i)).toString());
                    this.currentMission.removeMission2(i);
                    // After a removal, the outer scan restarts and the inner loop ends.
                    i = 0;
                    j = this.player.actions.size();
                }
            }
        }
    }

    /**
     * The lists built here hold mission indexes as decimal strings, so this returns an index.
     */
    private int getSelectedMissionId(Vector current_list) {
        return Integer.parseInt(current_list.elementAt(this.cursorRow2).toString());
    }

    /**
     * reserved ends as 0 for nothing, 1 when a new mission is offered (animation 1), or 2 when the
     * player holds one of this object's missions in state 1. The value 2 overrides 1.
     */
    private void refreshMissionStatus() {
        Vector tmp_mission_list = this.player.getMap().getCurrentLayer();
        for (int i = 0; i < tmp_mission_list.size(); i++) {
            WorldObject tmp_mission = (WorldObject)tmp_mission_list.elementAt(i);
            if (tmp_mission.layer == 2) {
                boolean tmp_complete = false;
                int tmp_finished_id = 0;
                tmp_mission.reserved = 0;
                for (int j = 0; j < tmp_mission.missions.size(); j++) {
                    if (isMissionFinished(tmp_mission, j)) {
                        tmp_finished_id = 0;
                        for (int k = 0; k < this.player.actions.size(); k++) {
                            // Counts mismatches, so the total equals actions.size() only when the
                            // id is not in actions.
                            if (Integer.parseInt(this.player.actions.elementAt(k).toString()) != tmp_mission.getMissionCost(j)) {
                                tmp_finished_id++;
                            }
                        }
                        if (tmp_finished_id == this.player.actions.size()) {
                            tmp_complete = true;
                            tmp_mission.reserved = 1;
                            tmp_mission.setAnimIndex(1);
                            break;
                        }
                    }
                }
                if (!tmp_complete) {
                    tmp_mission.setAnimIndex(0);
                }
                for (int j = 0; j < this.player.missions.size(); j++) {
                    if (this.player.getMissionState(j) == 1) {
                        for (int k = 0; k < tmp_mission.missions.size(); k++) {
                            if (this.player.getMissionCost(j) == tmp_mission.getMissionCost(k)) {
                                tmp_mission.reserved = 2;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Name images use the image path up to its first '.', so "npc.png" loads "/npc_name.png".
        this.extraImages = new Image[this.effectQueue.size()];
        for (int i = 0; i < this.effectQueue.size(); i++) {
            String tmp_path = "";
            WorldObject tmp_mission = (WorldObject)this.effectQueue.elementAt(i);
            for (int j = 0; j < tmp_mission.imagePath.length() && tmp_mission.imagePath.charAt(j) != '.'; j++) {
                tmp_path = new StringBuffer().append((new StringBuffer()).append(tmp_path).append(tmp_mission.imagePath.charAt(j)).toString()).toString();
            }
            System.out.println(new StringBuffer().append((new StringBuffer()).append("npcTalkPath nameL: ").append(tmp_path).toString()).append("_name.png").toString());
            this.extraImages[i] = loadImage(new StringBuffer().append((new StringBuffer()).append("/").append(tmp_path).toString()).append("_name.png").toString());
        }
    }

    /**
     * When field 21 equals the fixed text compared here, the mission counts as met without
     * checking actions. Any other value must parse as an int, or a NumberFormatException is
     * thrown.
     */
    private boolean isMissionFinished(WorldObject mission, int missionIndex) {
        if (mission.getMissionString(missionIndex, 21).equals("\u672a\u627e\u5230\u5339\u914d\u9879")) {
            return true;
        }
        for (int j = 0; j < this.player.actions.size(); j++) {
            System.out.println(new StringBuffer().append((new StringBuffer()).append(new StringBuffer().append("getFinishedMissions ID: ").append(this.player.actions.elementAt(j)).toString()).append(" _ ").toString()).append(mission.getMissionInt(missionIndex, 21)).toString());
            if (Integer.parseInt(this.player.actions.elementAt(j).toString()) == Integer.parseInt(mission.getMissionString(missionIndex, 21))) {
                return true;
            }
        }
        return false;
    }

    private void removeFinishedMissions() {
        Vector tmp_mission_list = this.player.getMap().getCurrentLayer();
        for (int i = 0; i < tmp_mission_list.size(); i++) {
            WorldObject mission = (WorldObject)tmp_mission_list.elementAt(i);
            if (mission.layer == 2) {
                for (int j = 0; j < mission.missions.size(); j++) {
                    for (int k = 0; k < this.player.actions.size(); k++) {
                        int tmp_remove_id = Integer.parseInt(this.player.actions.elementAt(k).toString());
                        if (tmp_remove_id == mission.getMissionCost(j)) {
                            mission.removeMission2(j);
                            break;
                        }
                    }
                }
            }
        }
    }

    private void clearMissionCache() {
        this.messages.removeAllElements();
        this.hud = null;
        System.gc();
    }

    private void releaseLoader() {
        if (this.audio != null) {
            this.audio.clear();
        }
        System.gc();
    }

    /**
     * A call made while finishedFlag is 1 only advances it to 2. With subState 0, during the boss
     * kill (Actor.resetFlag) or the exit countdown (Actor.skipUpdate), held keys are dropped and
     * the hero stands in place of switching to scene 32.
     */
    public final void hideNotify() {
        if (finishedFlag == 1) {
            finishedFlag++;
            return;
        }
        stopMusic();
        if (this.stage >= 0 && this.stage <= 9) {
            this.overlayOpen = true;
        }
        if (this.subState == 0) {
            if (Actor.resetFlag || Actor.skipUpdate) {
                KeyState.reset();
                this.player.setState(0);
                return;
            }
            changeScene(32);
        }
    }

    public final void showNotify() {
    }

    // RC4 key schedule
    private void initRc4Key(byte[] key) {
        for (int i = 0; i < 256; i++) {
            this.keyBuffer[i] = (byte)i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // The addition binds before & 255, so j stays in 0..255 even with negative key bytes.
            // The key is reused cyclically through i % key.length.
            j = j + this.keyBuffer[i] + key[i % key.length] & 255;
            byte tmp = this.keyBuffer[i];
            this.keyBuffer[i] = this.keyBuffer[j];
            this.keyBuffer[j] = tmp;
        }
        this.decodeIndex = 0;
        this.decodeSwap = 0;
    }

    /**
     * Walks the bytes from last to first, multiplying by 147 and XORing. The bytes come from the
     * platform default encoding.
     */
    private static final int hashString(String str) {
        byte[] bytes = str.getBytes();
        int j = 147;
        try {
            int i = bytes.length;
            while (i > 0) {
                i--;
                j = j * 147 ^ bytes[i];
            }
            return j;
        } catch (Exception e) {
            return j;
        }
    }

    private static long getTimeIfEnabled() {
        if (finishedFlag > 0) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    /**
     * Returns null until finishedFlag is positive. Without a class, the lookup goes through
     * String, which lives in java.lang, so a relative path is made absolute first.
     */
    public static InputStream getResourceStream(Class clazz, String path) {
        if (finishedFlag > 0) {
            if (clazz != null) {
                return clazz.getResourceAsStream(path);
            }
            if (!path.startsWith("/")) {
                path = new StringBuffer().append("/").append(path).toString();
            }
            return "".getClass().getResourceAsStream(path);
        }
        return null;
    }

    /**
     * Each char is decremented by one and then XORed with its index.
     */
    private static String decodeString(String encoded) {
        char[] chars = new char[encoded.length()];
        encoded.getChars(0, encoded.length(), chars, 0);
        int mask = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)((chars[i] - 1) ^ mask++);
        }
        return new String(chars);
    }

    // RC4 keystream applied to the data that follows the 8-byte header
    private void rc4Crypt(byte[] src, int srcOffset, byte[] dst, int dstOffset, int length) {
        int i = this.decodeIndex;
        int j = this.decodeSwap;
        for (int k = 0; k < length; k++) {
            i = i + 1 & 255;
            j = j + this.keyBuffer[i] & 255;
            byte tmp = this.keyBuffer[i];
            this.keyBuffer[i] = this.keyBuffer[j];
            this.keyBuffer[j] = tmp;
            // The sum of two signed bytes can be negative, so the & 255 keeps the index in 0..255.
            dst[k] = (byte)(src[k + 8] ^ this.keyBuffer[this.keyBuffer[i] + this.keyBuffer[j] & 255]);
        }
        this.decodeIndex = i;
        this.decodeSwap = j;
    }

    // SHA-1 initial state
    private final void resetSha1() {
        this.decodeOffset = 1732584193;
        this.decodeLength = -271733879;
        this.decodeStart = -1732584194;
        this.decodeEnd = 271733878;
        this.decodeMode = -1009589776;
        this.decodeTime = 0L;
        this.decodeState = 0;
        this.decodeBuffer = new byte[64];
        this.decodeTable = new int[80];
    }

    /**
     * Big-endian: the most significant byte goes first.
     */
    private static void writeInt32(byte[] dst, int offset, int value) {
        dst[offset] = (byte)(value >> 24);
        dst[offset + 1] = (byte)(value >>> 16);
        dst[offset + 2] = (byte)(value >>> 8);
        dst[offset + 3] = (byte)value;
    }

    /**
     * Hashes one 64-byte block starting at offset and adds its 512 bits to the running count.
     */
    private void sha1Transform(byte[] buffer, int offset) {
        int[] w = this.decodeTable;
        for (int i = 0; i < 16; i++) {
            // The first byte needs no mask because its sign-extended high bits are shifted out of
            // the int.
            w[i] = buffer[offset++] << 24 | (buffer[offset++] & 255) << 16 | (buffer[offset++] & 255) << 8 | buffer[offset++] & 255;
        }
        for (int i = 16; i < 80; i++) {
            int temp = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = temp << 1 | temp >>> 31;
        }
        int a = this.decodeOffset;
        int b = this.decodeLength;
        int c = this.decodeStart;
        int d = this.decodeEnd;
        int e = this.decodeMode;
        int i;
        for (i = 0; i < 20; i++) {
            int t = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[i] + 1518500249;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
        }
        while (i < 40) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 1859775393;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
            i++;
        }
        while (i < 60) {
            int t = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[i] + -1894007588;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
            i++;
        }
        while (i < 80) {
            int t = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + -899497514;
            e = d;
            d = c;
            c = b << 30 | b >>> 2;
            b = a;
            a = t;
            i++;
        }
        this.decodeOffset += a;
        this.decodeLength += b;
        this.decodeStart += c;
        this.decodeEnd += d;
        this.decodeMode += e;
        this.decodeTime += 512L;
    }

    /**
     * Pads with 0x80, zeros and the 64-bit big-endian bit count. If 56 or more bytes are buffered,
     * a whole extra block is needed. For example, with 60 buffered, 0x80 goes at index 60, that
     * block is hashed, then a block of zeros plus the count follows. The buffers are nulled
     * afterwards, so a second call only repeats the digest, and hashing again requires resetSha1.
     */
    private final byte[] sha1Digest() {
        byte[] digest = new byte[20];
        byte[] dst = digest;
        byte[] buffer;
        if ((buffer = this.decodeBuffer) != null) {
            int tick = this.decodeState;
            long totalBits = this.decodeTime + (tick << 3);
            buffer[tick++] = -128;
            if (tick > 56) {
                while (tick < 64) {
                    buffer[tick++] = 0;
                }
                this.sha1Transform(buffer, 0);
                tick = 0;
            }
            while (tick < 56) {
                buffer[tick++] = 0;
            }
            writeInt32(buffer, 56, (int)(totalBits >> 32));
            writeInt32(buffer, 60, (int)totalBits);
            this.sha1Transform(buffer, 0);
            this.decodeBuffer = null;
            this.decodeTable = null;
        }
        writeInt32(dst, 0, this.decodeOffset);
        writeInt32(dst, 4, this.decodeLength);
        writeInt32(dst, 8, this.decodeStart);
        writeInt32(dst, 12, this.decodeEnd);
        writeInt32(dst, 16, this.decodeMode);
        return digest;
    }

    /**
     * Tops up a partly filled buffer first, hashes whole 64-byte blocks straight from data, and
     * buffers the remainder. The remainder is under 64 bytes.
     */
    private final void sha1Update(byte[] data, int offset, int length) {
        if (this.decodeState > 0) {
            int space = 64 - this.decodeState;
            if (length >= space) {
                System.arraycopy(data, offset, this.decodeBuffer, this.decodeState, space);
                this.sha1Transform(this.decodeBuffer, 0);
                this.decodeState = 0;
                offset += space;
                length -= space;
            }
        }
        while (length >= 64) {
            this.sha1Transform(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, this.decodeBuffer, this.decodeState, length);
        this.decodeState += length;
    }

    /**
     * Big-endian read, the inverse of writeInt32.
     */
    private static int readInt32(byte[] buffer, int offset) {
        return (buffer[offset] & 255) << 24 | (buffer[offset + 1] & 255) << 16 | (buffer[offset + 2] & 255) << 8 | buffer[offset + 3] & 255;
    }

    // Blob layout: version byte and 7 salt bytes, then an RC4 body whose last 20 bytes are a SHA-1 over the rest
    private byte[] decryptAssets() {
        try {
            byte[] key = new byte[16];
            System.arraycopy(decodeString("d1hf36a5").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("e7g8=627").getBytes(), 0, key, 8, 8);
            byte[] data = assetData;
            byte[] decryptKey = key;
            int rawLen;
            if ((rawLen = data.length) < 36 || data[0] != this.assetKeyVersion) {
                throw new IllegalArgumentException();
            }
            // The RC4 key is the SHA-1 of the 7 salt bytes followed by the 16 key bytes. That is
            // 23 bytes, or 184 bits, hashed in a single padded block.
            this.resetSha1();
            this.sha1Update(data, 1, 7);
            this.sha1Update(decryptKey, 0, decryptKey.length);
            this.initRc4Key(this.sha1Digest());
            byte[] decrypted = new byte[rawLen - 8];
            this.rc4Crypt(data, 8, decrypted, 0, rawLen - 8);
            // The hash must be reset before reuse, because sha1Digest drops the buffers that
            // resetSha1 recreates.
            this.resetSha1();
            this.sha1Update(data, 0, 8);
            this.sha1Update(decrypted, 0, rawLen - 28);
            byte[] digest = this.sha1Digest();
            for (int i = 0; i < 20; i++) {
                if (digest[i] != decrypted[rawLen - 28 + i]) {
                    throw new IllegalArgumentException();
                }
            }
            int payloadLen = readInt32(decrypted, 0);
            int marker = readInt32(decrypted, 4);
            // The array is sized by the stored length, but only rawLen - 36 bytes are copied. A
            // smaller stored length makes the copy throw, so null is returned. A larger one leaves
            // the tail zero.
            byte[] payload = new byte[payloadLen];
            boolean magicOk = marker == -1;
            if (!magicOk) {
                throw new IllegalArgumentException();
            }
            System.arraycopy(decrypted, 8, payload, 0, rawLen - 36);
            return payload;
        } catch (Exception e) {
            return null;
        }
    }

    // The payload starts with check values stored as ints; the image data begins at offset 80
    private void loadAssets() {
        try {
            assetData = decryptAssets();
            int pos = 0;
            for (int i = 0; i < debugStrings.length; i++) {
                debugStrings[i] = new StringBuffer().append("").append((assetData[pos + 0] & 255) << 24 | (assetData[pos + 1] & 255) << 16 | (assetData[pos + 2] & 255) << 8 | assetData[pos + 3] & 255).toString();
                pos += 4;
            }
            this.loadedImage = Image.createImage(assetData, 80, assetData.length - 80);
            // Drops the payload reference once the image has been built from it.
            assetData = null;
            if (this.loadedImage == null) {
                appMidlet.notifyDestroyed();
            }
        } catch (Exception e) {
            assetData = null;
            appMidlet.notifyDestroyed();
        }
    }

    /**
     * loadAssets runs before the canvas is shown and may already have called notifyDestroyed.
     */
    public Assets(MIDlet app) {
        super(false);
        this.cameraX = 64;
        this.frameIntervalMs = 2048L;
        elapsedTime = 0L;
        appMidlet = app;
        this.loadAssets();
        setFullScreenMode(true);
        Display.getDisplay(appMidlet).setCurrent(this);
    }

    public final void startThread() {
        new Thread(this).start();
    }

    /**
     * Depends on loadAssets having filled debugStrings. elapsedTime is reset to 0 in the
     * constructor.
     */
    public static boolean isKeyTampered() {
        if (checksum == hashString(debugStrings[6]) - elapsedTime) {
            return false;
        }
        return true;
    }

    public static boolean isRuntimeTampered() {
        if (expectedHash2 == hashString(debugStrings[13]) - elapsedTime) {
            return false;
        }
        return true;
    }
}
