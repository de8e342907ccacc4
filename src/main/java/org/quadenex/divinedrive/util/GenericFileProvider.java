/*
 * Extends the support FileProvider without adding anything, as a separate provider class.
 */
package org.quadenex.divinedrive.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
