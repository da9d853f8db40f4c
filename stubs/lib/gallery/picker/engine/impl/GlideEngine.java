// Stand-in for the gallery picker's GlideEngine: the picker's image loader (the system picker loads its own).
package lib.gallery.picker.engine.impl;

public class GlideEngine {
}
