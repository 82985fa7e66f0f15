package com.teltario.camera.burst;

/**
 * Keeps the page's index text in step with the picture shown; the loading callbacks are empty.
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
		owner.pageIndex = index;
		owner.setCurrentSlot(owner.burstController.getCurrentSlotInfo());
	}

	@Override
	public void onLoadingStarted()
	{

	}

}
