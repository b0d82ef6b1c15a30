package com.tellelix;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class GameUtil implements MenuLabels {
	private static final Random random = new Random();

	public static final int randomRange(int min, int max) {
		// Gives min..max inclusive; Math.abs(Integer.MIN_VALUE) stays negative, so in that rare
		// case the result can fall below min.
		return Math.abs(random.nextInt()) % (max - min + 1) + min;
	}

	public static final int wrapIndex(int value, int count) {
		// Brings one negative wrap back into range, for example -1 with 5 gives 4; values below
		// -count stay negative.
		if (value < 0) value += count;
		return value % count;
	}

	public static final int absolute(int value) {
		return Math.abs(value);
	}

	/**
	 * 保存存档
	 */
	public static boolean saveRecord(String recordName, byte[] b) {
		boolean success = true;
		RecordStore rs = null;
		if (b != null) {
			try {
				rs = RecordStore.openRecordStore(recordName, true);
				// The save always lives in record 1, so an empty store first gets a blank record
				// to overwrite.
				if (rs.getNumRecords() <= 0) {
					rs.addRecord(null, 0, 0);
				}
				rs.setRecord(1, b, 0, b.length);			
			} catch (Exception ex) {
				success = false;
			} finally {
				if (rs != null) {
					try {
						rs.closeRecordStore();
					} catch (Exception ex) {
						success = false;
					}
				}
			}
		}
		// A null array writes nothing and still reports true.
		return success;
	}

	/**
	 * 读取存档
	 * @param recordName 存档名
	 */
	public static byte[] loadRecord(String recordName) {
		byte[] record = null;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(recordName, false);
			if (rs != null && rs.getNumRecords() > 0) {
				record = rs.getRecord(1);
			}
		} catch (Exception ex) {
			record = null;
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
			} catch (Exception ex) {
			}
		}
		return record;
	}

	/**
	 * 删除存档
	 */
	public static void deleteRecord() {
		try {
			// The store name here is fixed and does not follow the name given to saveRecord or
			// loadRecord.
			RecordStore.deleteRecordStore("dnfall");
		} catch (Exception ex) {
			System.out.println("无rms可删");
		}
	}
	
	public static int writeInt(byte[] b,int off,int v)
    {
        // Big-endian, four bytes; returns off + 4 for the next write.
        b[off++]=(byte)(v>>24);
        b[off++]=(byte)(v>>16);
        b[off++]=(byte)(v>>8);
        b[off++]=(byte)(v>>0);
        return off;
	}
	
	public static final int readInt(byte[] b, int off) {  
	    return (((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff));  
	  }  
}
