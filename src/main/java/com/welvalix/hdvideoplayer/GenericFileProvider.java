/*
 * Subclasses FileProvider with no changes, giving a content-URI provider of its own class name.
 */
package com.welvalix.hdvideoplayer;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
