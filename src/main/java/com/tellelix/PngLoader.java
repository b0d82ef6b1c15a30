/*
 * Reads a resource that packs one or more images as PNG chunk sequences without their fixed
 * leading and trailing bytes, and rebuilds each into a full byte array for Image.createImage. The
 * first byte is the image count. Each image then supplies chunks as length, type and data, read up
 * to and including the IDAT chunk, and the fixed header and trailer bytes are added around them in
 * memory. loadImage and loadImages share this parse and differ only in returning the first image
 * or the whole array. A read or decode failure is printed and ends the loop, so later slots stay
 * null.
 */
package com.tellelix;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public final class PngLoader {

    public final Image loadImage(String path) {
        Image[] images = null;
        try {
            DataInputStream stream;
            byte[] numImages = new byte[1];

            (stream = new DataInputStream(Assets.getResourceStream(getClass(), path))).read(numImages, 0, 1);

            // The count is a single signed byte, so it must be between 0 and 127 to size the
            // array.
            images = new Image[numImages[0]];

            for (int j = 0; j < numImages[0]; j++) {
                byte[] header = {-119, 80, 78, 71, 13, 10, 26, 10},
                        ending = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
                // Created fresh for each image with room for four chunks, so an image with more
                // than three chunks before IDAT indexes past these arrays and ends in the catch.
                byte[][] lengths = new byte[4][4],
                        chunkType = new byte[4][4],
                        chunkData = new byte[4][4];
                int totalLength = 0, offset = 0, chunkCount = 0;
                do {
                    lengths[chunkCount] = new byte[4];
                    stream.readFully(lengths[chunkCount], 0, 4);
                    // Chunk data must fit the two bytes readLength uses. The data read is that
                    // length plus four more bytes that follow every chunk.
                    int len = readLength(lengths[chunkCount]);
                    chunkType[chunkCount] = new byte[4];
                    stream.readFully(chunkType[chunkCount], 0, 4);
                    chunkData[chunkCount] = new byte[len + 4];
                    stream.readFully(chunkData[chunkCount], 0, len + 4);
                    // Each chunk adds 4 length bytes, 4 type bytes, its data and 4 more bytes; for
                    // example, a 13-byte chunk adds 25.
                    totalLength += len + 12;
                } while (!new String(chunkType[chunkCount++], 0, chunkType.length).equals("IDAT"));

                // Sized so that the 8 header bytes, every chunk and the 12 trailer bytes fill it
                // exactly, so offset equals its length when createImage runs.
                byte[] pngBytes = new byte[totalLength + header.length + ending.length];
                for (int k = 0; k < header.length; k++) {
                    pngBytes[offset++] = header[k];
                }
                int chunkIndex = 0;
                boolean idatCopied;
                // Chunks are copied back in read order and copying stops after IDAT, just as the
                // reading loop did, so both loops cover the same chunks.
                do {
                    int lengthIndex = 0;
                    for (; lengthIndex < 4; lengthIndex++) {
                        pngBytes[offset++] = lengths[chunkIndex][lengthIndex];
                    }
                    int typeIndex = 0;
                    for (; typeIndex < 4; typeIndex++) {
                        pngBytes[offset++] = chunkType[chunkIndex][typeIndex];
                    }

                    int dataIndex = 0;

                    for (; dataIndex < chunkData[chunkIndex].length; pngBytes[offset++] = chunkData[chunkIndex][dataIndex++]) {
                    }

                    idatCopied = new String(chunkType[chunkIndex++], 0, chunkType.length).equals("IDAT");
                } while (!idatCopied);
                for (int l = 0; l < 12; l++) {
                    pngBytes[offset++] = ending[l];
                }

                images[j] = Image.createImage(pngBytes, 0, offset);
                System.gc();
            }
            stream.close();
        } catch (Exception e) {
            System.out.println("CreatPng error = " + e);
        }
        // If the exception left images null or empty, this line itself throws.
        return images[0];
    }

    /**
     * Same parse as loadImage, but returns the whole array. On failure it returns null, or an
     * array whose unfilled slots are null, instead of throwing.
     */
    public final Image[] loadImages(String path) {
        Image[] images = null;
        try {
            DataInputStream stream;
            byte[] numImages = new byte[1];

            (stream = new DataInputStream(Assets.getResourceStream(getClass(), path))).read(numImages, 0, 1);

            images = new Image[numImages[0]];

            for (int j = 0; j < numImages[0]; j++) {
                byte[] header = {-119, 80, 78, 71, 13, 10, 26, 10},
                        ending = {0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126};
                byte[][] lengths = new byte[4][4],
                        chunkType = new byte[4][4],
                        chunkData = new byte[4][4];
                int totalLength = 0, offset = 0, chunkCount = 0;
                do {
                    lengths[chunkCount] = new byte[4];
                    stream.readFully(lengths[chunkCount], 0, 4);
                    int len = readLength(lengths[chunkCount]);
                    chunkType[chunkCount] = new byte[4];
                    stream.readFully(chunkType[chunkCount], 0, 4);
                    chunkData[chunkCount] = new byte[len + 4];
                    stream.readFully(chunkData[chunkCount], 0, len + 4);
                    totalLength += len + 12;
                } while (!new String(chunkType[chunkCount++], 0, chunkType.length).equals("IDAT"));

                byte[] pngBytes = new byte[totalLength + header.length + ending.length];
                for (int k = 0; k < header.length; k++) {
                    pngBytes[offset++] = header[k];
                }
                int chunkIndex = 0;
                boolean idatCopied;
                do {
                    int lengthIndex = 0;
                    for (; lengthIndex < 4; lengthIndex++) {
                        pngBytes[offset++] = lengths[chunkIndex][lengthIndex];
                    }
                    int typeIndex = 0;
                    for (; typeIndex < 4; typeIndex++) {
                        pngBytes[offset++] = chunkType[chunkIndex][typeIndex];
                    }

                    int dataIndex = 0;

                    for (; dataIndex < chunkData[chunkIndex].length; pngBytes[offset++] = chunkData[chunkIndex][dataIndex++]) {
                    }

                    idatCopied = new String(chunkType[chunkIndex++], 0, chunkType.length).equals("IDAT");
                } while (!idatCopied);
                for (int l = 0; l < 12; l++) {
                    pngBytes[offset++] = ending[l];
                }

                images[j] = Image.createImage(pngBytes, 0, offset);
                System.gc();
            }
            stream.close();
        } catch (Exception e) {
            System.out.println("CreatPng error = " + e);
        }
        return images;

    }

    private static int readLength(byte[] bytes) {
        // For example, bytes 0, 0, 1, 2 give 1 << 8 | 2 = 258. The first two bytes are ignored,
        // and masking with 0xFF keeps bytes above 127 from turning negative.
        return (bytes[2] & 0xFF) << 8 | bytes[3] & 0xFF;
    }
}
