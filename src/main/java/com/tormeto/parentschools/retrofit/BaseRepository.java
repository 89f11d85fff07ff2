package com.tormeto.parentschools.retrofit;

/**
 * Base of the request repositories. It declares no members: ApiRepository keeps its service and
 * request-body helpers private.
 */
public abstract class BaseRepository {
}
