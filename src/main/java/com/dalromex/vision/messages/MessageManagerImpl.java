/*
 * Routes message storage by type: 0 goes to the SIP repository and 1 to the XMPP repository.
 * Lookups with any other type return null, and writes with any other type do nothing and notify no
 * one. Listeners hear of count changes and of updated messages. Newly stored messages can be held
 * as pending under their confirmation id until setMessageSent removes them and saves their sent
 * state.
 */
package com.dalromex.vision.messages;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

import com.jalvatra.messages.Message2;
import com.jalvatra.messages.MessageListener;
import com.jalvatra.messages.MessageStore;
import com.jalvatra.util.LogFacade;

public class MessageManagerImpl implements MessageStore {

	private static MessageManagerImpl instance;
	private final HashMap pendingMessages = new HashMap();
	private MessageRepository sipRepository = new SipMessageRepository();
	private MessageRepository xmppRepository = new XmppMessageRepository();
	/**
	 * A copy-on-write set lets listeners register or unregister during a notification loop without
	 * a ConcurrentModificationException.
	 */
	private Set listeners = new CopyOnWriteArraySet();

	public static MessageStore getInstance() {
		
		// The lock makes the lazy creation happen at most once, even when several threads ask at
		// the same time.
		synchronized (MessageManagerImpl.class) {
			if (instance == null)
				instance = new MessageManagerImpl();
		}
		
		return instance;
	}

	@Override
	public final void registerListener(final MessageListener listener) {
		listeners.add(listener);
	}

	@Override
	public final void unregisterListener(final MessageListener listener) {
		listeners.remove(listener);
	}

	@Override
	public final synchronized Message2 getOrCreateMessage(final Message2 message, boolean isPending) {

		Message2 result = null;
		MessageRepository repository = null;
		switch (message.getType()) {
			case 0:
				repository = sipRepository;
				break;
			case 1:
				repository = xmppRepository;
				break;
		}

		if (repository != null) {
			result = repository.saveMessage(message);
			// The repository sets the id from SQLite's insert, which returns -1 on failure. A
			// failed insert is therefore neither held as pending nor announced.
			if (result.getMessageId() >= 0) {
				if (isPending)
					addPending(result);
				notifyCountChanged(result.getType());
			}
		}
		return result;
	}

	@Override
	public final synchronized void saveMessage(final Message2 message) {

		if (message == null)
			return;
		switch (message.getType()) {
			case 0:
				sipRepository.updateMessage(message);
				// Listeners hear of every update through onMessageReceived, even when only the
				// sent or delivery state changed.
				notifyMessageSent(message);
				break;
			case 1:
				xmppRepository.updateMessage(message);
				notifyMessageSent(message);
				break;
		}
	}

	@Override
	public final synchronized Vector getMessagesForAddress(final int type, final String address) {
		switch (type) {
			case 0:
				return sipRepository.getConversation(address);
			case 1:
				return xmppRepository.getConversation(address);
		}
		return null;
	}

	@Override
	public final synchronized void deleteMessage(final int type, final long messageId) {
		switch (type) {
			case 0:
				sipRepository.deleteMessage(messageId);
				notifyCountChanged(0);
				break;
			case 1:
				xmppRepository.deleteMessage(messageId);
				notifyCountChanged(1);
				break;
		}
	}

	@Override
	public final synchronized void deleteConversation(final int type, final String address) {
		switch (type) {
			case 0:
				sipRepository.deleteConversation(address);
				notifyCountChanged(0);
				break;
			case 1:
				xmppRepository.deleteConversation(address);
				notifyCountChanged(1);
				break;
		}
	}

	@Override
	public final synchronized Vector getThreads(final int type) {
		switch (type) {
			case 0:
				return sipRepository.getThreads();
			case 1:
				return xmppRepository.getThreads();
		}
		return null;
	}

	private void notifyCountChanged(final int type) {
		for (MessageListener listener : (Set<MessageListener>) listeners) {
			listener.onStatusChanged(type);
		}
	}

	private void notifyMessageSent(final Message2 message) {
		for (MessageListener listener : (Set<MessageListener>) listeners) {
			listener.onMessageReceived(message);
		}
	}

	private synchronized void addPending(final Message2 message) {
		// A later message with the same confirmation id replaces the earlier one in the map.
		pendingMessages.put(message.getConfirmationId(), message);
	}

	@Override
	public final synchronized boolean isSending(final Message2 message) {
		return pendingMessages.containsKey(message.getConfirmationId());
	}

	@Override
	public final void setMessageSent(final String confirmationId, boolean sent) {
		Message2 message;
		// Only the removal is locked, because saveMessage takes the lock itself. An id that is not
		// pending, including one already handled, only logs a warning.
		synchronized (this) {
			message = (Message2) pendingMessages.remove(confirmationId);
		}
		if (message != null) {
			message.setSent(sent);
			saveMessage(message);
		} else {
			LogFacade.warn("No message for confirmationId: " + confirmationId);
		}
	}

	@Override
	public final void confirmDelivery(final String confirmationId) {
		// Only the SIP repository is searched, matching the stored confirmation id with LIKE, and
		// only the first matching row is used.
		Message2 message = sipRepository.findByConfirmationId(confirmationId);
		if (message != null) {
			message.setSent(true);
			message.markDelivered();
			saveMessage(message);
		} else {
			LogFacade.warn("No message for vippieConfirmationId: " + confirmationId);
		}
	}

	/**
	 * Prevent instantiation from outside
	 */
	protected MessageManagerImpl() {
	}
}
