/*
 * Reacts to a connection's state changes. A final state is stored as the final state. Any other
 * new state is recorded, and unless it is 10000, the listener re-registers with the state source
 * and runs the connection's change callback.
 */
package prirono;

public class StateListener implements Releasable
{
@Override
public void release()
{
  int state = owner.getState();

  if(ConnectionStates.isFinal(state))
    Connection.setFinalState(owner, state);
  else if(state != Connection.getLastState(owner))
  {
    Connection.setLastState(owner, state);

    if(state != 10000)
    {
      owner.listen(Connection.getStateSource(owner), this);

      if(owner.onStateChange != null)
        owner.onStateChange.run();
    }
  }
}
  final Connection owner;

  StateListener(Connection owner)
  {
    this.owner = owner;
  }
}
