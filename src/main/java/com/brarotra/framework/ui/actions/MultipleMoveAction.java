/*
 * Moves the bound UI along a chain of points, one straight segment per step. targets holds x,y
 * pairs, and each step glides from pair step to pair step+1 over times[step], while the base class
 * counts the time and advances the steps.
 */
package com.brarotra.framework.ui.actions;

public class MultipleMoveAction extends MutipleAction
{
	private float startX;
	private float startY;
	
	private float velocityX;
	private float velocityY;
	
	private float[] targets;
	
	public void initiate(float[] targets, float[] times)
	{
		initiate(targets, times, null);
	}
	
	public void initiate(float[] targets, float[] times, MutipleAction.StepFinishedCallback onStepFinished)
	{
		this.targets = targets;
		super.initiate(times, onStepFinished);
	}
	
	public float[] getTargets()
	{
		return targets;
	}
	
	@Override
	public void prepareNextStep(int step) 
	{
		// Runs first because it sets wholeActionTime, which both velocities below divide by.
		super.prepareNextStep(step);
		startX = targets[step * 2];
		startY = targets[step * 2 + 1];
		// Step 1, for example, reads targets[2..5], so targets needs one more pair than times has
		// entries.
		velocityX = (targets[step * 2 + 2] - startX) / wholeActionTime;
		velocityY = (targets[step * 2 + 3] - startY) / wholeActionTime;
	}
	
	@Override
	protected void action(float elapsedTime)
	{
		bindingUI.setPosition(startX + velocityX * usedTime, startY + velocityY * usedTime);
		super.action(elapsedTime);
	}
}
