/*
 * Records the player's run and replays an earlier one as a translucent bike with a ragdoll rider.
 * The sprites and ragdoll are static, so every instance draws the same ghost. Records are stored
 * in the game folder under a name built from the game mode and level. prepare loads or sets the
 * record to play, resets recording, and clears the frame state. play then reads the current frame
 * index from the playing record and places the sprites, and render draws them only once a frame
 * has been applied.
 */
package com.brarotra.moto.entities;

import com.brarotra.framework.graphics.skinned2d.ImageNode;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.moto.entities.ragdolls.Ragdoll;
import com.brarotra.moto.entities.ragdolls.RagdollModel;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.Sprite2D;

public class GhostCar
{
	private static final Sprite2D wheelBack;
	private static final Sprite2D wheelFront;
	private static final Sprite2D carriage;
	private static final RagdollModel ragdollModel;

	public static final String Prefix_Name;

	/**
	 * Applies the same alpha to the bike sprites and to every image in the ragdoll model.
	 */
	public static void setAlpha(float alpha)
	{
		wheelBack.setColor(alpha);
		wheelFront.setColor(alpha);
		carriage.setColor(alpha);
		for (ImageNode node : ragdollModel.model.getImages())
			node.getSprite().setColor(alpha);
	}

	private static String getFileName(int gameMode, int levelId)
	{
		// Example: mode 2, level 7 gives the game folder path followed by "rec2_7".
		return Prefix_Name + gameMode + "_" + levelId;
	}

	private GhostCarRecords playingRecords = new GhostCarRecords();
	private GhostCarRecords recordingRecords = new GhostCarRecords();

	public boolean saveRecord(int gameMode, int levelId)
	{
		return recordingRecords.writeTo(SDUtility.createFile(getFileName(gameMode, levelId)));
	}

	public static boolean loadRecord(GhostCarRecords records, int gameMode, int levelId)
	{
		return records.readFrom(SDUtility.openFile(getFileName(gameMode, levelId)));
	}

	public boolean hasRecord(int gameMode, int levelId)
	{
		// A record exists when the file can be opened.
		return SDUtility.openFile(getFileName(gameMode, levelId)) != null;
	}

	/**
	 * Auto decide from file
	 */
	public void prepare(int gameMode, int levelId)
	{
		// If loading fails, it falls back to preparePlaying(null).
		if (loadRecord(playingRecords, gameMode, levelId))
			playingRecords.preparePlaying();
		else
			playingRecords.preparePlaying(null);
		prepare();
	}

	/**
	 * Specified by current record
	 */
	public void prepare(GhostCarRecords records)
	{
		playingRecords.preparePlaying(records);
		prepare();
	}

	public void prepare()
	{
		// Caches the playing record's frame array, which play indexes directly.
		playingFrames = playingRecords.frames;
		recordingRecords.prepareRecording();
		carriage.setTexId(R.array.altas2_bike_body);
		// Resetting these to -1 makes the first frame always apply its position and pose.
		previousTextureIndex = -1;
		previoiusFrameIndex = -1;
		frameIndex = -1;
		setAlpha(0.4f);
		ragdollModel.reset();
	}

	public void rewind()
	{
		recordingRecords.preparePlaying(playingRecords);
	}

	public GhostCarRecords getRecord()
	{
		return recordingRecords;
	}

	private int frameIndex;
	private float[] playingFrames;
	private int previoiusFrameIndex;
	private int previousTextureIndex;

	public void render(float elapsedTime) {
		// A negative index means no frame has been applied yet, so nothing is drawn.
		if (frameIndex < 0)
			return;

		wheelBack.render(elapsedTime);
		wheelFront.render(elapsedTime);
		carriage.render(elapsedTime);

		// The rider is drawn only after a non-negative pose index has been seen.
		if (previousTextureIndex >= 0)
			ragdollModel.render(elapsedTime);
	}

	public void play()
	{

		frameIndex = playingRecords.play();
		// Skips the work when the record is still on the same frame as the last call.
		if (frameIndex < 0 || previoiusFrameIndex == frameIndex)
			return;

		// each frame holds 10 values: carriage, rear and front wheel (x, y, angle) and the pose index
		int base = frameIndex * 10;
		float x = playingFrames[base++];
		float y = playingFrames[base++];
		float angle = playingFrames[base++];
		ragdollModel.model.setOri(x, y, angle, false);
		carriage.setPosition(x, y, angle);
		wheelBack.setPosition(playingFrames[base++], playingFrames[base++], playingFrames[base++]);
		wheelFront.setPosition(playingFrames[base++], playingFrames[base++], playingFrames[base++]);
		int textureIndex = (int) playingFrames[base++];
		// The pose changes only when the index changes. A negative index is stored but not played,
		// which hides the rider.
		if (textureIndex != previousTextureIndex)
		{
			if (textureIndex >= 0)
				ragdollModel.playPose(textureIndex);
			previousTextureIndex = textureIndex;
		}

		previoiusFrameIndex = frameIndex;
	}

	public float getX()
	{
		return carriage.getX();
	}

	public float getY()
	{
		return carriage.getY();
	}

	public boolean isPlayingFinished()
	{
		return playingRecords.isFinished();
	}

	/**
	 * Sets up the shared ghost sprites at the bike's pixel scale. The ragdoll is built with inside
	 * active set to false.
	 */
	static
	{
		wheelBack = new Sprite2D();
		wheelBack.setTexId(R.array.altas2_bike_tire_rear);
		wheelBack.setSizeByPixelScale(MotoCar.pixelScale);

		wheelFront = new Sprite2D();
		wheelFront.setTexId(R.array.altas2_bike_tire_front);
		wheelFront.setSizeByPixelScale(MotoCar.pixelScale);

		carriage = new Sprite2D();
		carriage.setTexId(R.array.altas2_bike_body);
		carriage.setSizeByPixelScale(MotoCar.pixelScale);

		ragdollModel = new RagdollModel(RagdollModel.loadModel(Ragdoll.bodyHeight));
		ragdollModel.setInsideActive(false);

		Prefix_Name = SDUtility.getGameFolder() + "rec";
	}
}
