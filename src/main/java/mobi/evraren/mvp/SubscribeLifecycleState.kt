package mobi.evraren.mvp

/**
 * Lifecycle point at which a View subscribes its Presenter (and the matching point at which it unsubscribes).
 */
enum class SubscribeLifecycleState {
  /** subscribe in `onCreate()`, unsubscribe in `onDestroy()` */
  CREATED,
  /** subscribe in `onViewCreated()`, unsubscribe in `onDestroyView()` */
  VIEW_CREATED,
  /** subscribe in `onStart()`, unsubscribe in `onStop()` */
  STARTED
}
