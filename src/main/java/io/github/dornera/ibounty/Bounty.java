/*
 * Holds one bounty: the target's name as stored and its total reward.
 */
package io.github.dornera.ibounty;

public class Bounty {
	
	public String player;
	public int value;

	public Bounty(String target, int worth) {
		player = target;
		value = worth;
	}
	
}
