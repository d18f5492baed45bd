// Stand-in for the licensing client; its licence server always refuses.
package com.android.vending.licensing;

public interface Obfuscator
{
}
