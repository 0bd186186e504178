package prirono;

/**
 * Base class for components which send messages and replies.
 */
public abstract class MessageSender
    extends TimeoutScheduler
{
    protected MessageSender(final SyncTSComponent host) {super(host);}

    private void scheduleMessage(final TaskDescriptor m, final ConnectionMethod pending) {
        component.enqueue(new DeliveryTask(this, m, pending));
    }
    
    public final void sendTo(final MessageState mtl, final String name) {
        sendMessage(ReasonFactory.reasonWithText(mtl, name));
    }
    
    private void deliver(final TaskDescriptor message, final ConnectionMethod pendingAnswer) {
        // A message is dispatched. With no message, an inactive sender reports any pending answer,
        // then waits.
        if (message != null)
            dispatch(message);
        else if (!isActive()) {
            if (pendingAnswer != null)
                onResponse(pendingAnswer);
            waitDefault();
        }
    }
    
    private static TaskDescriptor resolveMessage(final Reason r, final String name) throws NotReadyException {
        // Granted gives the message, unfinished throws, and a finished but not granted reason
        // gives null.
        if (r.isGranted()) return ReasonFactory.fromReason(r, name);
        if (!r.isFinished()) throw new NotReadyException();
        return null;
    }

    public final void send(final Reason r, final String name, final ConnectionMethod pending) {
        try {
            // A null from resolveMessage is still scheduled, so deliver then sees no message.
            scheduleMessage(resolveMessage(r, name), pending);
        } catch (final NotReadyException e) {
            // nothing is sent while the reason is not finished
        }
    }
    
    protected void onResponse(final ConnectionMethod pendingAnswer) {
        // default implementation does nothing
    }
    
    /**
     * Returns the connection method of the pending request.
     */
    public abstract ConnectionMethod getPending();
    
    /**
     * Sends a reply to a pending message.
     *
     * @param m the message to send.
     */
    public final void sendMessage(final TaskDescriptor m) {
        // Walks the chain of inner objects. If one is already a ReplyMessage, m is dispatched as
        // is rather than wrapped again.
        for (Object o = m; o instanceof Describable; o = ((Describable)o).getInner())
            if (o instanceof ReplyMessage) {
                dispatch(m);
                return;
            }
        dispatch(new ReplyMessage(this, m));
    }

    public final void sendError(final int err, final String reason) {
        dispatch(new ReplyMessage(this, err, reason));
    }
    
    static void deliverMessage(
        final MessageSender target, final TaskDescriptor msg, final ConnectionMethod pendingAnswer
    ) {
        target.deliver(msg, pendingAnswer);
    }

    /**
     * Sends a message without a pending answer.
     *
     * @param m the message to send.
     */
    public final void sendWithoutReply(final TaskDescriptor m) {
        scheduleMessage(m, null);
    }
}
