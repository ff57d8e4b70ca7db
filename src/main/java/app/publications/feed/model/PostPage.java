/*
 * One page of posts plus a process that loads the next page.
 */
package app.publications.feed.model;

import app.process.chain.Process;

public interface PostPage {

    Publication[] getPosts();

    Process<PostPage> nextPage();

}
