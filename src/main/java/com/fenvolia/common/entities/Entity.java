package com.fenvolia.common.entities;

/**
 * An item with an id and a name, kept in a list of type TList and shown by a control of type
 * TControl.
 */
public abstract class Entity<TList, TEntity, TControl> {
	public abstract Object getAdapterItemId();

	public abstract String getId();

	public abstract String getName();

	public abstract void setId(String id);

	public abstract void setName(String name);
}
