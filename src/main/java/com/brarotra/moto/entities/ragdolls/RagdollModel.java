/*
 * Loads a skinned 2D rider model and drives its pose from the frames of the model's "Drive"
 * animation through a FrameTransformer. playPose picks a frame and either snaps to it or blends
 * into it from the pose currently shown. render advances that blend and then draws the model.
 * setInsideActive switches four inner limb joints and images on or off together.
 */
package com.brarotra.moto.entities.ragdolls;

import com.brarotra.framework.graphics.skinned2d.Animation;
import com.brarotra.framework.graphics.skinned2d.FrameTransformer;
import com.brarotra.framework.graphics.skinned2d.ImageNode;
import com.brarotra.framework.graphics.skinned2d.Joint;
import com.brarotra.framework.graphics.skinned2d.JointFrame;
import com.brarotra.framework.graphics.skinned2d.SkinnedModel2D;
import com.brarotra.mxmotor.R;
import com.brarotra.ndk.graphics.TextureManager;

public class RagdollModel
{
	public final SkinnedModel2D model;
	public Animation walkAnim;
	private Joint[] insideJoints;
	private ImageNode[] insideNodes;
	private ImageNode[] outsideNodes;

	private FrameTransformer frameTransformer;
	private JointFrame fadeFrame;

	private int previousIndex = -1;

	public static SkinnedModel2D loadModel(float bodyHeight)
	{
		// Scales the model so the body atlas height maps to bodyHeight; e.g. bodyHeight 2 with an
		// atlas height of 400 gives 0.005.
		float scaleRate = bodyHeight / TextureManager.getInstance().getTexture(R.array.altas2_body).getAltasHeight();
		return SkinnedModel2D.loadFromXml(R.xml.moto, scaleRate);
	}

	public RagdollModel(SkinnedModel2D model)
	{
		this.model = model;

		// Reusable buffer that receives the current pose as the start of each blend in playPose.
		fadeFrame = model.createJointFrame();

		walkAnim = model.getAnimationByName("Drive");

		// The inside joints, inside images and outside images are index-aligned; setInsideActive
		// pairs insideNodes[i] with outsideNodes[i].
		insideJoints = new Joint[] {
				model.getJointByName("InArm0"),
				model.getJointByName("InArm1"),
				model.getJointByName("InLeg0"),
				model.getJointByName("InLeg1")
			};

		insideNodes = new ImageNode[] {
				model.getImageByName("ArmIn0"),
				model.getImageByName("ArmIn1"),
				model.getImageByName("LegIn0"),
				model.getImageByName("LegIn1")
			};

		outsideNodes = new ImageNode[] {
				model.getImageByName("ArmOut0"),
				model.getImageByName("ArmOut1"),
				model.getImageByName("LegOut0"),
				model.getImageByName("LegOut1")
			};

		frameTransformer = new FrameTransformer(model);
	}

	public void reset()
	{
		frameTransformer.reset();
		// Clearing previousIndex makes the next playPose apply its pose even if that frame was the
		// last one shown.
		previousIndex = -1;
	}

	public void playPose(int index)
	{
		// Two pose numbers share one frame: 1 and 2 map to 0, 3 and 4 map to 1, and 0 also maps to
		// 0 because integer division truncates -1/2 to 0.
		index = (index - 1) / 2;
		// Skipping a repeated frame keeps a running 0.2-second blend from restarting each call.
		if (previousIndex == index)
			return;

		// With no start frame in the transformer there is nothing to blend from, so the frame is
		// applied directly.
		if (frameTransformer.start == null)
		{
			frameTransformer.play(walkAnim.getFrames()[index]);
		}
		else
		{
			// Captures the pose as currently drawn so the blend starts from where the model is
			// now.
			model.castFadeFrame(fadeFrame, null);
			frameTransformer.play(fadeFrame, walkAnim.getFrames()[index], 0.2f);
		}
		previousIndex = index;
	}

	public void render(float elapsedTime)
	{
		// The transformer is updated first so the model draws the pose for this frame, not the
		// previous one.
		frameTransformer.update(elapsedTime);
		model.render(elapsedTime);
	}

	public void setInsideActive(boolean isActive)
	{
		for (Joint joint : insideJoints)
			joint.isActive = isActive;

		for (int i = 0; i < insideNodes.length; ++i)
		{
			ImageNode node = insideNodes[i];
			node.isActive = isActive;
			if (isActive)
			{
				ImageNode outSideNode = outsideNodes[i];
				// Inside limbs are placed on their outside counterparts when switched on, so they
				// appear where those limbs already are.
				node.setPosition(outSideNode);
			}
		}
	}
}
