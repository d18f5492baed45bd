/*
 * Stores a ghost car's path as a flat float array of frames, frameSize floats each, and hands out
 * frame indices one per tick while recording or playing it back. To record, call prepareRecording,
 * then call record() each tick and write the frame at the index it returns. To play, call one of
 * the preparePlaying methods, then call play() each tick and read that frame. The class never
 * looks inside a frame. readFrom and writeTo move the whole array to and from a file as
 * little-endian floats, with the frame count and play index kept in the two trailing slots.
 */
package com.brarotra.moto.entities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;

public class GhostCarRecords {
	/**
	 * Tick counter for pacing. A frame step happens when it reaches frequency, and it then resets
	 * to 1, so with frequency 2 every call to record or play moves on one frame.
	 */
	private int currentFrequencyCount;
	
	private static final int maxSeconds = 240 * 60;
	private static final int frequency = 2;
	/**
	 * 240 * 60 = 14400, and 14400 / 2 = 7200 frames, so the array holds 72000 frame floats plus
	 * the two header slots.
	 */
	private static final int maxFrameCount = maxSeconds / frequency;
	public static final int frameSize = 10;
	
	public int currentFrameIndex;
	public int totalFrameCount;
	public int deadFrameIndex;
	
	// The two trailing slots hold totalFrameCount and currentFrameIndex when saved.
	public final float[] frames = new float[maxFrameCount * frameSize + 2];
	
	/**
	 * Copies only the recorded frames of the other record, not its header slots, then rewinds. A
	 * null record sets the count to zero, so play returns -1 at once.
	 */
	public void preparePlaying(GhostCarRecords records) {
		if (records != null) {
			totalFrameCount = records.totalFrameCount;
			System.arraycopy(records.frames, 0, frames, 0, totalFrameCount * frameSize);
			preparePlaying();
		}
		else {
			totalFrameCount = 0;
			currentFrameIndex = 0;
		}
	}
	
	public void preparePlaying() {
		currentFrameIndex = 0;
		currentFrequencyCount = 1;
	}
	
	/**
	 * Returns the frame to show this tick, or -1 once every recorded frame has been used. With
	 * totalFrameCount 3, successive calls give 0, 1, 2, then -1.
	 */
	public int play() {
		int index = -1;
		if (currentFrameIndex < totalFrameCount) {
			++currentFrequencyCount;
			if (currentFrequencyCount >= frequency) {
				currentFrequencyCount = 1;
				index = currentFrameIndex; 
				++currentFrameIndex;
			}
			else index = currentFrameIndex;
		}
		return index;
	}
	
	public boolean isFinished() {
		return currentFrameIndex >= totalFrameCount;
	}
	
	public void prepareRecording() {
		totalFrameCount = 0;
		currentFrequencyCount = 1;
	}
	
	/**
	 * Returns the next free frame slot, or -1 once 7200 frames are stored. The caller writes
	 * frameSize floats starting at index * frameSize.
	 */
	public int record() {
		int index = -1;
		if (totalFrameCount < maxFrameCount) {
			++currentFrequencyCount;
			if (currentFrequencyCount >= frequency) {
				currentFrequencyCount = 1;
				index = totalFrameCount;
				++totalFrameCount;
			}
		}
		return index;
	}
	
	public boolean isFull() {
		return totalFrameCount >= maxFrameCount;
	}
	
	public boolean readFrom(File inputFile) {
		if (inputFile == null)
			return false;
		boolean result = true;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(inputFile);
			FileChannel fc = fileInputStream.getChannel();
			// The buffer spans the whole array, header included: (72000 + 2) * 4 bytes. It starts
			// zeroed, so any bytes the read does not fill stay zero.
			ByteBuffer bf  = ByteBuffer.allocate(frames.length * Float.BYTES);
			bf.order(ByteOrder.LITTLE_ENDIAN);
			FloatBuffer fb = bf.asFloatBuffer();
			fc.read(bf); 
			fc.close();
			fb.position(0);
			fb.get(frames);
			
			// The header floats hold small whole numbers (at most 7200), which a float stores
			// exactly, so the int cast gives them back unchanged.
			totalFrameCount = (int)frames[maxFrameCount * frameSize + 0];
			currentFrameIndex = (int)frames[maxFrameCount * frameSize + 1];
		} 
	    catch (IOException e) {
	        result = false;
	    }
	    catch (BufferUnderflowException e) {
	        result = false;
	    }    
	    finally {
	        if (fileInputStream != null) {
	            try {
	                fileInputStream.close();
	            } catch (IOException e) {}
	        }
	    }
		return result;
	}
	
	public boolean writeTo(File ouputFile) {
		if (ouputFile == null)
			return false;
		boolean result = true;
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(ouputFile);
			FileChannel fc = fileOutputStream.getChannel();
			ByteBuffer bf  = ByteBuffer.allocate(frames.length * Float.BYTES);
			bf.order(ByteOrder.LITTLE_ENDIAN);
			FloatBuffer fb = bf.asFloatBuffer();
			
			// The counts go into the header slots before the bulk copy, so the file carries them
			// along with the frames.
			frames[maxFrameCount * frameSize + 0] = totalFrameCount;
			frames[maxFrameCount * frameSize + 1] = currentFrameIndex;
			// The float view keeps its own position, so the byte buffer stays at position 0 with
			// its limit at capacity, and write() sends the whole array.
			fb.put(frames);
			fc.write(bf); 
			fc.close();
		} 
	    catch (IOException e) {
	        result = false;
	    }    
	    finally {
	        if (fileOutputStream != null) {
	            try {
	            	fileOutputStream.close();
	            } catch (IOException e) {}
	        }
	    }
		return result;
	}
}
