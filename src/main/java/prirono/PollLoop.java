/*
 * Polls the owning socket's selector until a poll finds nothing, fails, uses up the remaining
 * count or the owner reports more; a negative result sets error 40103 and running out of remaining
 * sets 40001.
 */
package prirono;

public class PollLoop implements PollAction {
	final PollingSocket owner;

	PollLoop(PollingSocket owner) {
		this.owner = owner;
	}

	@Override
	public void pollUntilDone() {
		while (true) {
			int result = PollingSocket.getSelector(owner).poll(PollingSocket.getTimeout(owner),
					PollingSocket.getMaxEvents(owner));
			if (result < 0) {
				PollingSocket.setError(owner, 40103);
				break;
			}
			if (result == 0) {
				if (PollingSocket.getRemaining(owner) <= 0)
					PollingSocket.setError(owner, 40001);
				break;
			}
			// Example: remaining 5, maxEvents 8 and result 3 give remaining 2 and maxEvents 5 for
			// the next poll.
			PollingSocket.setRemaining(owner, PollingSocket.getRemaining(owner) - result);
			PollingSocket.setMaxEvents(owner, PollingSocket.getMaxEvents(owner) - result);
			owner.advance();
			if (PollingSocket.getRemaining(owner) <= 0) {
				PollingSocket.setError(owner, 40001);
				break;
			}
			if (owner.hasMore())
				break;
		}
	}
}
