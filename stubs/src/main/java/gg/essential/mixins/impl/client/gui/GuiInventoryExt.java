package gg.essential.mixins.impl.client.gui;

/**
 * Stand-in for Essential's inventory screen extension: whether the inventory draws its entity.
 */
public interface GuiInventoryExt {
    State isInventoryEntityRendering = new State();

    /** A value that can be set. */
    class State {
        private Object value = false;

        public void set(Object value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }
}
