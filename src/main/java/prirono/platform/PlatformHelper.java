/*
 * Abstract StoppableBase subclass for platform helpers that adds no members.
 */
package prirono.platform;

import prirono.StoppableBase;

abstract public class PlatformHelper extends StoppableBase
{
}
