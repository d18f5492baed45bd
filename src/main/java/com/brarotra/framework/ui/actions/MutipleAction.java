/*
 * Base for actions made of several timed steps. initiate stores the duration of each step, start
 * prepares step 0, and each action call checks whether the current step's time is used up, reports
 * that step to the optional callback, and prepares the next one while steps remain.
 */
package com.brarotra.framework.ui.actions;

import com.brarotra.framework.ui.UI;

public abstract class MutipleAction extends AtomAction
{
	protected StepFinishedCallback onStepFinished;
	protected int step;
	protected float[] times;
	
	public void initiate(float[] times, StepFinishedCallback onStepFinished)
	{
		this.times = times;
		this.onStepFinished = onStepFinished;
	}
	
	@Override
	public void start()
	{
		// Step 0 is prepared before the base start runs, so its duration is already in place.
		prepareNextStep(0);
		super.start();
	}
	
	public float[] getTimes()
	{
		return times;
	}
	
	public int getStep()
	{
		return step;
	}
	
	public void prepareNextStep(int step) 
	{
		this.step = step;
		usedTime = 0;
		wholeActionTime = times[step];
	}
	
	@Override
	protected void action(float elapsedTime)
	{
		if (usedTime >= wholeActionTime)
		{
			if (onStepFinished != null) 
			{
				onStepFinished.onStepFinished(bindingUI, step);
			}
			
			step++;
			if (step < times.length)
			{
				prepareNextStep(step);
			}
		}
	}
	
	public interface StepFinishedCallback
	{
		public void onStepFinished(UI ui, int step);
	}
	
}
