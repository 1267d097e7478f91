package app.scene.scripts

import app.character.VillageCharacter

/**
 * Sits by grandma at the bench and plays that animation once, then completes.
 */
class GrandmaBenchAnim(actor: VillageCharacter) : BenchAnim(actor, "scene/bench/grandma_sit", false)
