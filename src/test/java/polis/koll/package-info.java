/** All tests draw natively, so that they share one sandbox and with it the one warnings server stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package polis.koll;

import org.robolectric.annotation.GraphicsMode;
