// Stand-in for Vault's answer to a transaction.
package net.milkbowl.vault.economy;

public class EconomyResponse {

	public final double amount;
	public final double balance;
	public final String errorMessage;

	public EconomyResponse(double amount, double balance, String errorMessage) {
		this.amount = amount;
		this.balance = balance;
		this.errorMessage = errorMessage;
	}

	/**
	 * A transaction succeeded when it has no error message.
	 */
	public boolean transactionSuccess() {
		return errorMessage == null;
	}

}
