package EvroRa;

/**
 * Walks the message tree; subclasses override the filter methods.
 */
public abstract class FilterBase {
	protected Message filter(Message message) throws Exception {
		visit(message);
		return message;
	}

	protected AuthItem filter(AuthItem item) throws Exception {
		visit(item);
		return item;
	}

	// a pass-through message is not descended into
	protected boolean shouldDescend(Node node) throws Exception {
		return !(node instanceof PassThroughMessage);
	}

	// items go to filter(AuthItem), so a request is handled as an item
	private void visit(Node node) throws Exception {
		if (!shouldDescend(node)) {
			return;
		}
		for (Node child : node.getChildren()) {
			if (child instanceof AuthItem) {
				filter((AuthItem) child);
			} else if (child instanceof Message) {
				filter((Message) child);
			}
		}
	}
}
