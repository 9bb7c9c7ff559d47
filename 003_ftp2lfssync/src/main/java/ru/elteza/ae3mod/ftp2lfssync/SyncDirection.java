package ru.elteza.ae3mod.ftp2lfssync;

/**
 * Which way files go: remote to local, local to remote, or both.
 */
enum SyncDirection {
	DOWNLOAD("<-"), UPLOAD("->"), BOTH("<->");

	private final String symbol;

	SyncDirection(final String symbol) {
		this.symbol = symbol;
	}

	/**
	 * @return the arrow shown between remote and local in the runner's thread name
	 */
	final String getSymbol() {
		return this.symbol;
	}
}
