/*
 * Builds tree nodes from view elements: FOLDER elements become FolderNode, every other type
 * becomes MoNode, and each is bound to the owner frame given at construction.
 */
package se.elnolia.cello.nex.gui.view;

import se.elnolia.cello.nex.gui.OwnerFrameI;
import se.elnolia.cello.nex.viewservices.model.ViewElementI;

public class DefaultNexTreeNodeFactory implements NexTreeNodeFactoryI {

    private OwnerFrameI frame = null;

    public DefaultNexTreeNodeFactory(final OwnerFrameI f) {
        frame = f;
    }

    @Override
    public NexTreeNode createNode(final ViewElementI viewElem) throws Exception {
        final NexTreeNode newNode;
        // Folders take their child flag from allowsChildren, MO nodes from hasChildren.
        if (viewElem.getType().equals(ViewElementI.ViewElementType.FOLDER)) {
            newNode = new FolderNode(viewElem, viewElem.allowsChildren(), frame);
        } else {
            newNode = new MoNode(viewElem, viewElem.hasChildren(), frame);

        }
        return newNode;
    }

}
