/*
 * Keeps actor references in a concurrent map keyed by actor name.
 */
package com.dradenor.suite.actors.internal;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MapActorRegistry implements ActorRegistry {

	// Used for storage of actors and their references
	private ConcurrentMap<String, InternalActorRef> actorMap = new ConcurrentHashMap<>();

	@Override
	public void registerActor(String name, InternalActorRef actorRef) {
		// putIfAbsent checks and inserts in one atomic step; on a duplicate name the first
		// reference is kept and an IllegalArgumentException with no message is thrown.
		if (actorMap.putIfAbsent(name, actorRef) != null) {
			throw new IllegalArgumentException();
		}

	}

	@Override
	public InternalActorRef deleteActor(String name) {
		// Returns the removed reference, or null if no actor had that name.
		return actorMap.remove(name);
	}

	@Override
	public int size() {
		return actorMap.size();
	}

	@Override
	public InternalActorRef getActor(String name) {
		return actorMap.get(name);
	}

	@Override
	public Collection<InternalActorRef> getAllActors() {
		// Returns the map's live values view, so it reflects later registrations and removals.
		return actorMap.values();
	}
}
