/*
 * Builds the menu tree: each node holds one MenuItem, a parent link and up to six children. link
 * wires a node to its parent and content, and hands the node to a BaseScreen content through
 * attach.
 */
package unnamed;

public final class Node {
    public MenuItem content;
    public final Node[] children = new Node[6];
    public Node parent;
    public int childCount = 0;

    public final Node addChild(MenuItem content_) {
        int i 		= 0;
        while (children[i] != null) i++;
        children[i] = new Node();
        // Gives the parent's content a marginY of leftSoftKey, so GameScreen.handleKey maps an
        // unhandled FIRE to "enter child".
        content.marginY 		= GameScreen.leftSoftKey;
        childCount++;
        return link(children[i], this, content_);
    }

    public static Node link(Node node, Node parent, MenuItem content) {
        node.parent = parent;
        node.content = 			content;
        // A new node's own content starts with no remap; that remap is set only once the node gets
        // a child.
        node.content.marginY = 	GameScreen.noValueMarker;

        BaseScreen screen = (node.content instanceof BaseScreen ? (BaseScreen)node.content : null);
        if (screen != null)	screen.attach(node);
        return node;
    }

    public final void clearChildren() {
        for (int i = 0; i < children.length; i++) children[i] = null;
        childCount = 0;
    }

    public final void setStatus(int id) {
        content.selection = 49;
    }
}
