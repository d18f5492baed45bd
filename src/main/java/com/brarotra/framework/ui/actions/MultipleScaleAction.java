/*
 * Scales the bound UI through a list of values, one linear segment per step, from scales[step] to
 * scales[step+1] over times[step], so scales needs one more entry than times.
 */
package com.brarotra.framework.ui.actions;

public class MultipleScaleAction extends MutipleAction
{
	private float startScale;
	private float scaleVelocity;
	private float[] scales;
	
	public void initiate(float[] scales, float[] times)
	{
		initiate(scales, times, null);
	}
	
	public void initiate(float[] scales, float[] times, MutipleAction.StepFinishedCallback onStepFinished)
	{
		this.scales = scales;
		super.initiate(times, onStepFinished);
	}
	
	@Override
	public void prepareNextStep(int step) 
	{
		super.prepareNextStep(step);
		startScale = scales[step];
		// Going from 1 to 2 over a step time of 0.5 gives a velocity of 2 per time unit.
		scaleVelocity = (scales[step + 1] - startScale) / wholeActionTime;
	}
	
	@Override
	protected void action(float elapsedTime)
	{
		bindingUI.setScale(startScale + scaleVelocity * usedTime);
		super.action(elapsedTime);
	}
}
