// Stand-in for Ponder's PonderSceneRegistrationHelper: attaches storyboards to the items that show them.
package net.createmod.ponder.api.registration;

public interface PonderSceneRegistrationHelper<T> {
    @SuppressWarnings("unchecked")
    MultiSceneBuilder forComponents(T... components);
}
