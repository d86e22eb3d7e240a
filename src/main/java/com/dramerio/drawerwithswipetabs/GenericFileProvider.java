/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.dramerio.drawerwithswipetabs;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
