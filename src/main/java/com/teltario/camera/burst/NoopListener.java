package com.teltario.camera.burst;

/**
 * All three callbacks are empty.
 */
final class NoopListener implements BurstCallback
{
	final BurstMainPage owner;
	
	NoopListener(BurstMainPage page)
	{
		owner = page;
	}

	@Override
	public void onLoadingFinished()
	{

	}

	@Override
	public void onIndexChanged(int index)
	{

	}

	@Override
	public void onLoadingStarted()
	{

	}

}
