/*
 * Four calls an ad network answers: request an ad, then pause, resume and destroy.
 */
package com.zalralor.adnetwork;

public interface IAdNetwork {

	void requestAd();

	void pause();

	void resume();

	void destroy();
}
