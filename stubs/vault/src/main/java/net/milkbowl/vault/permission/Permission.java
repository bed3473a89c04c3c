// Stand-in for the Vault plug-in (no registry serves it): its service types, which the project names and never calls.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
