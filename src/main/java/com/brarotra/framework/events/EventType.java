/*
 * Keys of the event bus; each value gets its own listener set in EventManager.
 */
package com.brarotra.framework.events;

public enum EventType
{
	ReadyToLoadLevel,
	LevelFinished,
	LevelFailed,
	Replay,
	LevelUp,
	LevelDown,
	LoadLevel,
	Restart,
	Catched,
	RagdollDied,
	SingleTap,
	GraphicsCreated,
	SensorContact,
	Collide,
	StartExplode,
	Button
}
