/*
 * Per-level progress record: passed and locked flags, lives as score, and time.
 */
package pl.com.pellarel.utc.service;

public class LevelScore {

	public boolean isPassed;
	public int lives;
	public boolean isLocked;
	public int time;

}
